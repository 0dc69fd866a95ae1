package com.obvetix.ilove.background;

/**
 * Defers invokeSendMessageInSql, the same call that ClearUnreadTask and RefreshThreadTask make.
 */
class ClearHistoryTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long timestamp;
	
	ClearHistoryTask(MessageManager connector, Account account, long timestamp) {
		this.connector = connector;
		this.account = account;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		MessageManager.invokeSendMessageInSql(connector, account, timestamp);
	}
}
