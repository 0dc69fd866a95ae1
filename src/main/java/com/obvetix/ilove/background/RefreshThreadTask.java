package com.obvetix.ilove.background;

/**
 * Makes the same call as ClearUnreadTask: invokeSendMessageInSql with the captured account and
 * timestamp.
 */
class RefreshThreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long timestamp;
	
	RefreshThreadTask(MessageManager connector, Account account, long timestamp) {
		this.connector = connector;
		this.account = account;
		this.timestamp = timestamp;
	}
	
	@Override
	public void run() {
		MessageManager.invokeSendMessageInSql(connector, account, timestamp);
	}
}
