package com.obvetix.ilove.background;

/**
 * Stores a system message pushed by the server (saveSystemMessage).
 */
class AccountTokenRunnable implements Runnable {
	final MessageManager connector;
	final Account account;
	final String body;

	AccountTokenRunnable(MessageManager connector, Account account, String body) {
		this.connector = connector;
		this.account = account;
		this.body = body;
	}

	@Override
	public void run() {
		connector.saveSystemMessage(account, body);
	}
}
