/*
 * Holds only the connector and a boolean, so a network status change can be recorded now and
 * reported later on the thread that runs the task.
 */
package com.obvetix.ilove.background;

/**
 * Defers invokeNotifyNetworkStatus with the captured available flag.
 */
class NotifyNetworkStatusTask implements Runnable{
	final MessageManager connector;
	final boolean available;
	
	NotifyNetworkStatusTask(MessageManager connector, boolean available) {
		this.connector = connector;
		this.available = available;
	}

	@Override
	public void run() {
		MessageManager.invokeNotifyNetworkStatus(connector, available);
	}
}
