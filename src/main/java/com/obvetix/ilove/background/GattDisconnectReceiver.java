/*
 * Broadcast receiver tied to one InteractionBridge; buildIntentFilter returns the filter to
 * register it with, and onReceive reacts to that one action.
 */
package com.obvetix.ilove.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Ends the interaction through internalTerminate when the GATT disconnect broadcast arrives.
 */
class GattDisconnectReceiver extends BroadcastReceiver{
	
	final InteractionBridge manager;

	GattDisconnectReceiver(InteractionBridge manager) {
		this.manager = manager;
	}
	
	/**
	 * A receiver registered with this filter gets only the one action that onReceive checks for.
	 */
	public IntentFilter buildIntentFilter(){
		return new IntentFilter("com.obvetix.bluetooth.le.ACTION_GATT_DISCONNECTED");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored.
		if (action.equals("com.obvetix.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			Log.e(InteractionBridge.TAG, "设备断开");
			// The same reason text is written to the log and passed to internalTerminate.
			manager.internalTerminate("设备断开");
		}
	}
}
