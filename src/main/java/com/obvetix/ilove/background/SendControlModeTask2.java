package com.obvetix.ilove.background;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obvetix.ilove.common.ControlMode;

/**
 * Switches the device to Stream mode, tells local listeners, and starts the motion unit when a device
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
			// The motion unit is not started when getDevice returns null or an empty string.
			if (!TextUtils.isEmpty(manager.interaction.getDevice())) {
				manager.callbacks.start(manager.application, manager.gatt);
			}
		} catch (Exception e) {
			// The toast is handed to uiHandler rather than shown on this thread.
			manager.uiHandler.post(new ControlModeErrorToast(this, e));
		}
	}
}
