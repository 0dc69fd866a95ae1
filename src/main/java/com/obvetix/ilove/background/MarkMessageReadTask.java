package com.obvetix.ilove.background;

/**
 * Defers invokeMarkMessageRead with the account and rowId captured at construction.
 */
class MarkMessageReadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long rowId;
	
	
	MarkMessageReadTask(MessageManager connector, Account account, long rowId) {
		this.connector = connector;
		this.account = account;
		this.rowId = rowId;
	}
	
	@Override
	public void run() {
		MessageManager.invokeMarkMessageRead(connector, account, rowId);
	}
}
