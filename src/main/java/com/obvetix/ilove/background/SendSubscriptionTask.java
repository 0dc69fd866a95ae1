package com.obvetix.ilove.background;

/**
 * Defers invokeSendSubscription; the call passes key before extra, in the same order as the
 * constructor.
 */
class SendSubscriptionTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String extra;
	final String key;
	final ChatListener callback;
	
	SendSubscriptionTask(MessageManager connector, Account account, String key, String extra, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.key = key;
		this.extra = extra;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeSendSubscription(connector, account, key, extra, callback);
	}
}
