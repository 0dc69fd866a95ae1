package com.obvetix.ilove.background;

/**
 * Defers invokeMarkMessageBurned with the account and timestamp captured at construction.
 */
class MarkReadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long timestamp;
	
	MarkReadTask(MessageManager connector, Account account, long timestamp) {
		this.connector = connector;
		this.account = account;
		this.timestamp = timestamp;
	}
	
	@Override
	public void run() {
		MessageManager.invokeMarkMessageBurned(connector, account, timestamp);
	}
}
