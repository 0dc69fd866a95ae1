/*
 * Holds just the connector and account, so running the silent tasks can be queued now and done
 * later on the thread that runs this task.
 */
package com.obvetix.ilove.background;

/**
 * Defers invokeRunSilentTasks for the account captured at construction.
 */
class RunSilentTasksTask implements Runnable{
	final MessageManager connector;
	final Account account;

	RunSilentTasksTask(MessageManager connector, Account account) {
		this.connector = connector;
		this.account = account;
	}

	@Override
	public void run() {
		MessageManager.invokeRunSilentTasks(connector, account);
	}
}
