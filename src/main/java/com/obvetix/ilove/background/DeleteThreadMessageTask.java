package com.obvetix.ilove.background;

/**
 * Defers invokeDeleteThreadMessage with the captured id, subject and callback.
 */
class DeleteThreadMessageTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long id;
	final String subject;
	final ChatListener callback;
	
	DeleteThreadMessageTask(MessageManager connector, Account account, long id, String subject, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.id = id;
		this.subject = subject;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeDeleteThreadMessage(connector, account, id, subject, callback);
	}
}
