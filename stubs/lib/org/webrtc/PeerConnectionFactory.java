/*
 * Stand-in for org.webrtc.PeerConnectionFactory from the native WebRTC library (no registry
 * serves it; it is a media engine and device layer). It makes the signalling-only PeerConnection
 * of this folder.
 */
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

	public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
			MediaConstraints constraints, PeerConnection.Observer observer) {
		return new PeerConnection(observer);
	}

	public void dispose() {
	}
}
