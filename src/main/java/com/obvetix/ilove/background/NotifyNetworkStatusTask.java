package com.obvetix.ilove.background;

/**
 * Defers invokeNotifyNetworkStatus with the captured flag.
 */
class NotifyNetworkStatusTask implements Runnable{
	final MessageManager connector;
	final boolean flag;
	
	NotifyNetworkStatusTask(MessageManager connector, boolean flag) {
		this.connector = connector;
		this.flag = flag;
	}

	@Override
	public void run() {
		MessageManager.invokeNotifyNetworkStatus(connector, flag);
	}
}
