package com.obvetix.ilove.background;

/**
 * Stops the device button listening; any exception becomes a toast posted to uiHandler.
 */
class StopDeviceModeTask implements Runnable{
	
	final InteractionBridge manager;
	
	StopDeviceModeTask(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			manager.deviceModeUnit.stop(manager.application, manager.gatt);
		} catch (Exception e) {
			manager.uiHandler.post(new ReconnectErrorToast(this, e));
		}
	}
}
