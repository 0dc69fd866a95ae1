/*
 * Final fields fix the thread id, peer user and callback at construction; run passes them with the
 * connector and account to one static MessageManager method on the executing thread.
 */
package com.obvetix.ilove.background;

/**
 * Defers invokeDeleteThreadMessage with the captured threadId, peerUser and callback.
 */
class DeleteThreadMessageTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long threadId;
	final String peerUser;
	final ChatListener callback;
	
	DeleteThreadMessageTask(MessageManager connector, Account account, long threadId, String peerUser, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.threadId = threadId;
		this.peerUser = peerUser;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeDeleteThreadMessage(connector, account, threadId, peerUser, callback);
	}
}
