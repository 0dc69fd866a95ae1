/*
 * On run, calls the connector's updateAccountSync instance method with the captured account,
 * subject and callback, on the thread executing the task.
 */
package com.obvetix.ilove.background;

class UpdateInvitationTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final String subject;
	final ChatListener callback;
	
	UpdateInvitationTask(MessageManager connector, Account account, String subject, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.subject = subject;
		this.callback = callback;
	}

	@Override
	public void run() {
		connector.updateAccountSync(account, subject, callback);
	}
}
