/*
 * When run, calls scheduleAccountCheck on the Account captured at construction.
 */
package com.obvetix.ilove.background;

class AccountLogoutTask implements Runnable{
	
	final Account account;
	
	AccountLogoutTask(Account account) {
		this.account = account;
	}

	@Override
	public void run() {
		account.scheduleAccountCheck();
	}
}
