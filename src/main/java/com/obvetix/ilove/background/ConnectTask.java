package com.obvetix.ilove.background;

/**
 * Stops the motion unit (callbacks); any exception becomes a toast posted to uiHandler.
 */
class ConnectTask implements Runnable{
	
	final InteractionBridge manager;

	ConnectTask(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			manager.callbacks.stop(manager.application, manager.gatt);
		} catch (Exception e) {
			manager.uiHandler.post(new ConnectErrorToast(this, e));
		}
	}
}
