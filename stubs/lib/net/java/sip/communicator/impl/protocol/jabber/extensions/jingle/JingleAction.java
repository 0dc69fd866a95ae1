/*
 * Stand-in for Jitsi's Jingle packet classes (no registry serves them): the Jingle actions that
 * the app sends and reads, by their XML names.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

public enum JingleAction {
	SESSION_INITIATE("session-initiate"),
	SESSION_ACCEPT("session-accept"),
	SESSION_TERMINATE("session-terminate"),
	TRANSPORT_INFO("transport-info");

	private final String name;

	JingleAction(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public static JingleAction parseString(String name) {
		for (JingleAction action : values()) {
			if (action.name.equals(name)) {
				return action;
			}
		}
		return null;
	}
}
