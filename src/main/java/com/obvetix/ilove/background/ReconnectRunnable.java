package com.obvetix.ilove.background;

import android.util.Log;

/**
 * Logs the saved account in again; the contacts are refreshed after, and a failure schedules the
 * next attempt.
 */
class ReconnectRunnable implements Runnable {
	final Account account;

	ReconnectRunnable(Account account) {
		this.account = account;
	}

	@Override
	public void run() {
		try {
			account.loginConnection(account.connection, Account.encodeUsername(account.getUsername()),
					account.password);
			account.taskExecutor.execute(new ClearSessionTask(this));
		} catch (Exception e) {
			Log.e(Account.logTag, "Reconnect failed, " + e.getMessage());
			account.scheduleReconnection();
		}
	}
}
