package com.obvetix.ilove.background;

/**
 * Defers invokeSendMessageInSql, passing id where the similar tasks pass a timestamp.
 */
class ResetUnreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long id;

	ResetUnreadTask(MessageManager connector, Account account, long id) {
		this.connector = connector;
		this.account = account;
		this.id = id;
	}

	@Override
	public void run() {
		MessageManager.invokeSendMessageInSql(connector, account, id);
	}
}
