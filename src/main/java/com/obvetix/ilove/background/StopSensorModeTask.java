package com.obvetix.ilove.background;

/**
 * Stops the motion sensing; any exception becomes a toast posted to uiHandler.
 */
class StopSensorModeTask implements Runnable{
	
	final InteractionBridge manager;

	StopSensorModeTask(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			manager.sensorModeUnit.stop(manager.application, manager.gatt);
		} catch (Exception e) {
			manager.uiHandler.post(new ConnectErrorToast(this, e));
		}
	}
}
