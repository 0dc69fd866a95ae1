/*
 * Captures an account and a peer user, and on run passes them to the connector's clearThreadUnread
 * instance method on the thread that executes the task.
 */
package com.obvetix.ilove.background;

class ClearThreadUnreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String peerUser;
	
	ClearThreadUnreadTask(MessageManager connector, Account account, String peerUser) {
		this.connector = connector;
		this.account = account;
		this.peerUser = peerUser;
	}

	@Override
	public void run() {
		connector.clearThreadUnread(account, peerUser);
	}
}
