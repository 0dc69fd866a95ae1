package com.obvetix.ilove.background;

/**
 * Defers invokeDecideIncoming with the captured flag and callback.
 */
class DecideIncomingTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final boolean flag;
	final ChatListener callback;
	
	DecideIncomingTask(MessageManager connector, Account account, boolean flag, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.flag = flag;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeDecideIncoming(connector, account, flag, callback);
	}
}
