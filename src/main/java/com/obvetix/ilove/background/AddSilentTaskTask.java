package com.obvetix.ilove.background;

/**
 * Calls addSilentTaskSync on the connector with the captured sender.
 */
class AddSilentTaskTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String from;
	
	AddSilentTaskTask(MessageManager connector, Account account, String from) {
		this.connector = connector;
		this.account = account;
		this.from = from;
	}

	@Override
	public void run() {
		connector.addSilentTaskSync(account, from);
	}
}
