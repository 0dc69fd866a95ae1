package com.obvetix.ilove.background;

import org.jivesoftware.smack.packet.Message;

/**
 * Stores an incoming chat message (saveIncomingMessage).
 */
class ReceiveMessageTask implements Runnable {
	final MessageManager connector;
	final Account account;
	final Message message;

	ReceiveMessageTask(MessageManager connector, Account account, Message message) {
		this.connector = connector;
		this.account = account;
		this.message = message;
	}

	@Override
	public void run() {
		MessageManager.invokeSaveIncomingMessage(connector, account, message);
	}
}
