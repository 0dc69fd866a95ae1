package com.obvetix.ilove.background;

/**
 * Defers invokeNotifyLoggedInNetwork with the captured flag.
 */
class SetCallModeTask implements Runnable{
	final MessageManager connector;
	final boolean flag;
	
	SetCallModeTask(MessageManager connector, boolean flag) {
		this.connector = connector;
		this.flag = flag;
	}

	@Override
	public void run() {
		MessageManager.invokeNotifyLoggedInNetwork(connector, flag);
	}
}
