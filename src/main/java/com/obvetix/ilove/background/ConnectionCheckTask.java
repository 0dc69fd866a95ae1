/*
 * On each reconnecting event, posts a WebRtcStartTask to the manager's workerHandler instead of
 * doing the work inside the callback.
 */
package com.obvetix.ilove.background;

class ConnectionCheckTask extends NullAccountEventListener{
	final InteractionBridge manager;
	
	ConnectionCheckTask(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void onReconnecting() {
		manager.workerHandler.post(new WebRtcStartTask(this));
	}
}
