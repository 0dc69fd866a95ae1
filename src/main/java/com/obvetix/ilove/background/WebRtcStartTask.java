/*
 * Posted by ConnectionCheckTask on reconnect. When the bridge has an interaction that is in the
 * transfer state and going out, it asks WebRTCManager to start an outgoing call to the
 * interaction's bare JID over the account's current connection.
 */
package com.obvetix.ilove.background;

import org.jivesoftware.smack.XMPPConnection;

import com.obvetix.ilove.webrtc.WebRTCManager;

class WebRtcStartTask implements Runnable{
	
	final ConnectionCheckTask parent;
	
	WebRtcStartTask(ConnectionCheckTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Without an interaction there is nothing to check, so the task ends.
		if (parent.manager.interaction != null) {
			InteractionState state = parent.manager.interaction.getState();
			Direction direction = parent.manager.interaction.getDirection();
			Account account = Account.getInstance(parent.manager.application);
			XMPPConnection connection = account.getConnection();
			// Any other state or direction leaves the call alone.
			if (state.equals(InteractionState.transfer) && direction.equals(Direction.out)) {
				try {
					WebRTCManager.getInstance(parent.manager.application).startOutgoingCall(connection, parent.manager.interaction.getBareJid());
				} catch (Exception e) {
					
				}
			}
		}
	}
}
