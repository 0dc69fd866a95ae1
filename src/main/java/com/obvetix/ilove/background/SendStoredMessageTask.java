package com.obvetix.ilove.background;

/**
 * Passes the captured account and message row id to invokeSendMessageInSql; it does nothing else.
 */
class SendStoredMessageTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long messageRowId;
	
	SendStoredMessageTask(MessageManager connector, Account account, long messageRowId) {
		this.connector = connector;
		this.account = account;
		this.messageRowId = messageRowId;
	}

	@Override
	public void run() {
		MessageManager.invokeSendMessageInSql(connector, account, messageRowId);
	}
}
