package com.obvetix.ilove.background;

/**
 * Defers invokeSendSubscription; the call passes peerUser before desc, in the same order as the
 * constructor.
 */
class SendSubscriptionTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String desc;
	final String peerUser;
	final ChatListener callback;
	
	SendSubscriptionTask(MessageManager connector, Account account, String peerUser, String desc, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.peerUser = peerUser;
		this.desc = desc;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeSendSubscription(connector, account, peerUser, desc, callback);
	}
}
