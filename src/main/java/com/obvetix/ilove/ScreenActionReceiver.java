package com.obvetix.ilove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brisatix.security.LockManager;

/**
 * On screen off, the gesture lock is asked for again unless the device's own lock screen is secure.
 */
class ScreenActionReceiver extends BroadcastReceiver {
	final ILove app;

	ScreenActionReceiver(ILove app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			LockManager.clearIfNotSecure();
		}
	}
}
