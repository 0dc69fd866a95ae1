/*
 * Keeps the Smack VCard by reference along with the sender and extra string; run forwards them
 * with the connector and account to one static MessageManager method on the executing thread.
 */
package com.obvetix.ilove.background;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Defers invokeReceiveSubscribe with the sender, VCard and extra captured at construction.
 */
class ReceiveSubscribeTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String peerUser;
	final VCard vcard;
	final String extra;
	
	ReceiveSubscribeTask(MessageManager connector, Account account, String peerUser, VCard vcard, String extra) {
		this.connector = connector;
		this.account = account;
		this.peerUser = peerUser;
		this.vcard = vcard;
		this.extra = extra;
	}

	@Override
	public void run() {
		MessageManager.invokeReceiveSubscribe(connector, account, peerUser, vcard, extra);
	}
}
