/*
 * Lifecycle states of the audio call connection, broadcast by WebRTCManager on each change.
 */
package com.obvetix.ilove.webrtc;

public enum ConnectionState {
    CONNECTION_INIT, CONNECTION_CONNECTED,
    /**
     * 在onIceDisconnected中变为CONNECTION_DISCONNECTED
     */
    CONNECTION_DISCONNECTED,
    CONNECTION_NONE,
}
