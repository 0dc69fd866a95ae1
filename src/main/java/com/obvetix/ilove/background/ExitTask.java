package com.obvetix.ilove.background;

/**
 * Disconnects the account and tells the listeners that the app exits (exitSync).
 */
class ExitTask implements Runnable {
	final MessageManager connector;
	final ChatListener callback;

	ExitTask(MessageManager connector, ChatListener callback) {
		this.connector = connector;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeExit(connector, callback);
	}
}
