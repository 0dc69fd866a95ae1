/*
 * Holds an account name, password and callback until run, then passes them with the connector to
 * the static MessageManager.invokeLogin; the task adds no logic of its own.
 */
package com.obvetix.ilove.background;

class AccountLoginTask implements Runnable{
	final MessageManager connector;
	final String account;
	final String password;
	final ChatListener callback;

	AccountLoginTask(MessageManager connector, String account,String password,ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeLogin(connector, account, password, callback);
	}
}
