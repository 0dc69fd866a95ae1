package com.obvetix.ilove.background;

/**
 * Stores a new outgoing message and hands it to the send executor (sendMessageExtSync).
 */
class SendRequestRunnable implements Runnable {
	final MessageManager connector;
	final Account account;
	final long threadId;
	final String peerUser;
	final Object attachable;
	final ChatListener callback;

	SendRequestRunnable(MessageManager connector, Account account, long threadId, String peerUser, Object attachable, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.threadId = threadId;
		this.peerUser = peerUser;
		this.attachable = attachable;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeSendMessageExt(connector, account, threadId, peerUser, attachable, callback);
	}
}
