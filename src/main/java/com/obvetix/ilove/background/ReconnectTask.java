package com.obvetix.ilove.background;

/**
 * Stops the button watch (stateManager); any exception becomes a toast posted to uiHandler.
 */
class ReconnectTask implements Runnable{
	
	final InteractionBridge manager;
	
	ReconnectTask(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			manager.stateManager.stop(manager.application, manager.gatt);
		} catch (Exception e) {
			manager.uiHandler.post(new ReconnectErrorToast(this, e));
		}
	}
}
