/*
 * Stand-in for org.webrtc.IceCandidate from the native WebRTC library (no registry serves it): one
 * ICE candidate, as an SDP "candidate:" line and the media section it belongs to.
 */
package org.webrtc;

public class IceCandidate {
	public final String sdpMid;
	public final int sdpMLineIndex;
	public final String sdp;

	public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
		this.sdpMid = sdpMid;
		this.sdpMLineIndex = sdpMLineIndex;
		this.sdp = sdp;
	}
}
