/*
 * On run, passes the captured key string to the connector's setAccountNickName for the captured
 * account, on the thread executing the task.
 */
package com.obvetix.ilove.background;

class ReceiveAddressTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String key;
	
	ReceiveAddressTask(MessageManager connector, Account account, String key) {
		this.connector = connector;
		this.account = account;
		this.key = key;
	}

	@Override
	public void run() {
		connector.setAccountNickName(account, key);
	}
}
