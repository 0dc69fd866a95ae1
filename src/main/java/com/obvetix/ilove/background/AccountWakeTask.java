/*
 * When run, calls cancelReconnection on the Account captured at construction.
 */
package com.obvetix.ilove.background;

class AccountWakeTask implements Runnable{
	final Account account;
	
	AccountWakeTask(Account account) {
		this.account = account;
	}

	@Override
	public void run() {
		account.cancelReconnection();
	}
}
