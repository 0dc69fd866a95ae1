/*
 * When run, calls notifyListenersConnected on the captured connector and does nothing else.
 */
package com.obvetix.ilove.background;

class ConnectionCloseTask implements Runnable{
	final MessageManager connector;
	
	ConnectionCloseTask(MessageManager connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		connector.notifyListenersConnected();
	}
}
