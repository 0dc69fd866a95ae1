package com.obvetix.ilove.webrtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * What PeerConnectionClient tells its owner: the local description and candidates to signal, and
 * the connection's state changes.
 */
public interface PeerConnectionEvents {
    void onLocalDescription(SessionDescription sdp);

    void onIceCandidate(IceCandidate candidate);

    void onIceConnected();

    void onIceDisconnected();

    void onPeerConnectionClosed();

    void onPeerConnectionError(String description);

    void onAudioTrackEnabled(boolean enabled);
}
