/*
 * Holds an account and a JSON string, and on run passes both to the connector's addSilentTaskSync
 * instance method.
 */
package com.obvetix.ilove.background;

class AddSilentTaskTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String json;
	
	AddSilentTaskTask(MessageManager connector, Account account, String json) {
		this.connector = connector;
		this.account = account;
		this.json = json;
	}

	@Override
	public void run() {
		connector.addSilentTaskSync(account, json);
	}
}
