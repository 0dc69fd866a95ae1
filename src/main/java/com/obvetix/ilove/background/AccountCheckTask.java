package com.obvetix.ilove.background;

import android.util.Log;

/**
 * Checks after login that the account is still connected, and reconnects it if not.
 */
class AccountCheckTask implements Runnable {
	final Account account;

	AccountCheckTask(Account account) {
		this.account = account;
	}

	@Override
	public void run() {
		try {
			account.checkNetworkStatus();
		} catch (Exception e) {
			Log.d(Account.logTag, "Account check skipped, " + e.getMessage());
		}
	}
}
