package com.obvetix.ilove.background;

import org.jivesoftware.smack.packet.Message;

/**
 * Stores the error of an undelivered message in its thread (saveErrorMessage).
 */
class DeliverMessageRunnable implements Runnable {
	final MessageManager connector;
	final Account account;
	final Message message;

	DeliverMessageRunnable(MessageManager connector, Account account, Message message) {
		this.connector = connector;
		this.account = account;
		this.message = message;
	}

	@Override
	public void run() {
		MessageManager.invokeSaveErrorMessage(connector, account, message);
	}
}
