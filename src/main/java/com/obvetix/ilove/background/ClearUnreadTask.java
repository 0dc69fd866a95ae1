package com.obvetix.ilove.background;

/**
 * Passes the captured account and timestamp to invokeSendMessageInSql; it does nothing else.
 */
class ClearUnreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long timestamp;
	
	ClearUnreadTask(MessageManager connector, Account account, long timestamp) {
		this.connector = connector;
		this.account = account;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		MessageManager.invokeSendMessageInSql(connector, account, timestamp);
	}
}
