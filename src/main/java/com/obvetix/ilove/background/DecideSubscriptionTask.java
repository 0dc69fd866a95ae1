package com.obvetix.ilove.background;

/**
 * Defers invokeDecideSubscription; accept comes before callback in both the constructor and the
 * call.
 */
class DecideSubscriptionTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final long rowId;
	final ChatListener callback;
	final boolean accept;
	
	DecideSubscriptionTask(MessageManager connector, Account account, long rowId, boolean accept, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.rowId = rowId;
		this.accept = accept;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeDecideSubscription(connector, account, rowId, accept, callback);
	}
}
