/*
 * Holds only a connector and an account; run makes one static call and returns, so the clearing
 * happens on whichever thread executes the task.
 */
package com.obvetix.ilove.background;

/**
 * Defers invokeClearSubscriptionUnread for the account captured at construction.
 */
class ClearSubscriptionUnreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	
	ClearSubscriptionUnreadTask(MessageManager connector, Account account) {
		this.connector = connector;
		this.account = account;
	}

	@Override
	public void run() {
		MessageManager.invokeClearSubscriptionUnread(connector, account);
	}
}
