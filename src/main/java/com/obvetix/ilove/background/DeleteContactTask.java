package com.obvetix.ilove.background;

/**
 * Calls deleteContactRecord on the connector with the captured subject and callback.
 */
class DeleteContactTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String subject;
	final ChatListener callback;
	
	DeleteContactTask(MessageManager connector, Account account, String subject, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.subject = subject;
		this.callback = callback;
	}

	@Override
	public void run() {
		connector.deleteContactRecord(account, subject, callback);
	}
}
