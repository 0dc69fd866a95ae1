package com.obvetix.ilove.background;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obvetix.ilove.common.ControlMode;

/**
 * Switches the device to Stream mode, tells local listeners, and starts the motion sensing when one
 * is set.
 */
class SendControlModeTask2 implements Runnable{
	final InteractionBridge manager;
	
	SendControlModeTask2(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			// If this send throws, deviceMode stays as it was, no broadcast goes out, and only the
			// error toast follows.
			manager.interaction.sendControlMode(ControlMode.Stream.toString());
			manager.deviceMode = ControlMode.Stream;
			Intent intent = new Intent("action_send_control_mode");
			intent.putExtra("action_data", ControlMode.Stream);
			LocalBroadcastManager.getInstance(manager.application).sendBroadcast(intent);
			// Motion sensing is skipped when getDevice returns null or an empty string.
			if (!TextUtils.isEmpty(manager.interaction.getDevice())) {
				manager.sensorModeUnit.start(manager.application, manager.gatt);
			}
		} catch (Exception e) {
			// The toast is handed to uiHandler rather than shown on this thread.
			manager.uiHandler.post(new ControlModeErrorToast(this, e));
		}
	}
}
