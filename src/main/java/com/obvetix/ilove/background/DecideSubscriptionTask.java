package com.obvetix.ilove.background;

/**
 * Defers invokeDecideSubscription; flag comes before callback in both the constructor and the
 * call.
 */
class DecideSubscriptionTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final long id;
	final ChatListener callback;
	final boolean flag;
	
	DecideSubscriptionTask(MessageManager connector, Account account, long id, boolean flag, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.id = id;
		this.flag = flag;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeDecideSubscription(connector, account, id, flag, callback);
	}
}
