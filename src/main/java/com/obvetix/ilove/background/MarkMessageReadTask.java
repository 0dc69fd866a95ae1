package com.obvetix.ilove.background;

/**
 * Defers invokeMarkMessageRead with the account and id captured at construction.
 */
class MarkMessageReadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long id;
	
	
	MarkMessageReadTask(MessageManager connector, Account account, long id) {
		this.connector = connector;
		this.account = account;
		this.id = id;
	}
	
	@Override
	public void run() {
		MessageManager.invokeMarkMessageRead(connector, account, id);
	}
}
