package com.obvetix.ilove.background;

/**
 * Calls clearThreadUnread on the connector directly rather than through a static helper.
 */
class ClearThreadUnreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String by;
	
	ClearThreadUnreadTask(MessageManager connector, Account account, String by) {
		this.connector = connector;
		this.account = account;
		this.by = by;
	}

	@Override
	public void run() {
		connector.clearThreadUnread(account, by);
	}
}
