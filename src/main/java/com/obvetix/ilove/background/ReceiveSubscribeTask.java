package com.obvetix.ilove.background;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Defers invokeReceiveSubscribe with the sender, VCard and hash captured at construction.
 */
class ReceiveSubscribeTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String from;
	final VCard card;
	final String hash;
	
	ReceiveSubscribeTask(MessageManager connector, Account account, String from, VCard card, String hash) {
		this.connector = connector;
		this.account = account;
		this.from = from;
		this.card = card;
		this.hash = hash;
	}

	@Override
	public void run() {
		MessageManager.invokeReceiveSubscribe(connector, account, from, card, hash);
	}
}
