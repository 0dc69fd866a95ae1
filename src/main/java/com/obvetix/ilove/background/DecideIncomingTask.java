/*
 * Keeps the decision inputs in final fields, so they cannot change between construction and run;
 * run makes one static call on whichever thread executes the task.
 */
package com.obvetix.ilove.background;

/**
 * Defers invokeDecideIncoming with the captured accept flag and callback.
 */
class DecideIncomingTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final boolean accept;
	final ChatListener callback;
	
	DecideIncomingTask(MessageManager connector, Account account, boolean accept, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.accept = accept;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeDecideIncoming(connector, account, accept, callback);
	}
}
