/*
 * Holds the area, gender, head image bytes and callback from construction until run, then passes
 * them with the connector and account name to one static MessageManager method on the executing
 * thread.
 */
package com.obvetix.ilove.background;

/**
 * Defers invokeUpdateAccountPref. Here account is a String, and headimage is kept by reference.
 */
class UpdateAccountPrefTask implements Runnable{
	final MessageManager connector;
	final String account;
	final String area;
	final String gender;
	final byte[] headimage;
	final ChatListener callback;
	
	UpdateAccountPrefTask(MessageManager connector, String account, String area, String gender, byte[] headimage, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.area = area;
		this.gender = gender;
		this.headimage = headimage;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeUpdateAccountPref(connector, account, area, gender, headimage, callback);
	}
}
