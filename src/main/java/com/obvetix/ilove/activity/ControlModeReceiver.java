/*
 * Broadcast receiver for the call screen that listens for the control-mode action, reads the
 * ControlMode from the "action_data" extra and passes it to the activity. createIntentFilter
 * supplies the matching filter for registration.
 */
package com.obvetix.ilove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvetix.ilove.common.ControlMode;

class ControlModeReceiver extends BroadcastReceiver {

	final InteractionActivity activity;

	ControlModeReceiver(InteractionActivity activity) {
		this.activity = activity;
	}

	public IntentFilter createIntentFilter() {
		return new IntentFilter("action_receive_control_mode");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the extra is absent, getSerializableExtra returns null, and that null is passed on
		// unchanged.
		ControlMode mode = (ControlMode) intent.getSerializableExtra("action_data");
		activity.updateReceivedControlMode(mode);
	}

}
