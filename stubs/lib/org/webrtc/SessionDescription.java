/*
 * Stand-in for org.webrtc.SessionDescription from the native WebRTC library: an offer or answer
 * as SDP text.
 */
package org.webrtc;

public class SessionDescription {
	public enum Type {
		OFFER, ANSWER
	}

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description) {
		this.type = type;
		this.description = description;
	}
}
