package com.obvetix.ilove.test;

import android.util.Log;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.NullAccountEventListener;

/**
 * Overrides only the two registration events; every other event keeps NullAccountEventListener's
 * handling.
 */
class RegisterCallback extends NullAccountEventListener {
	final TestRegisterActivity activity;
	
	RegisterCallback(TestRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPeerUpdate(String id, String token) {
		Log.w("TestRegisterActivity", "registerFinished: " + id);
		// registering logs the new account in; log it out so that the next line can register
		Account.getInstance(activity.getApplication()).logout();
	}
	
	@Override
	public void onRegistered(String message) {
		Log.e("TestRegisterActivity", "registerFailed: " + message);
	}
}
