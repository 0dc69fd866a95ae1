package com.obvetix.ilove.background;

/**
 * Tells the connector's listeners, on the main thread, that the account was logged out.
 */
class NotifyLogoutTask implements Runnable{
	final MessageManager connector;
	
	NotifyLogoutTask(MessageManager connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		connector.notifyLogoutListeners();
	}
}
