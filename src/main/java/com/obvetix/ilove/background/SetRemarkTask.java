/*
 * Defers MessageManager.invokeUpdateAccountFields, passing time, name and value in constructor
 * order with the connector and account, on the thread that runs the task.
 */
package com.obvetix.ilove.background;

class SetRemarkTask implements Runnable{

	final MessageManager connector;
	final Account account;
	final long time;
	final String name;
	final String value;
	
	SetRemarkTask(MessageManager connector, Account account, long time, String name, String value) {
		this.connector = connector;
		this.account = account;
		this.time = time;
		this.name = name;
		this.value = value;
	}

	@Override
	public void run() {
		MessageManager.invokeUpdateAccountFields(connector, account, time, name, value);
	}
}
