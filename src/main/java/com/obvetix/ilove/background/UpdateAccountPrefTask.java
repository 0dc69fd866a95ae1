package com.obvetix.ilove.background;

/**
 * Defers invokeUpdateAccountPref. Here account is a String, and extra is kept by reference.
 */
class UpdateAccountPrefTask implements Runnable{
	final MessageManager connector;
	final String account;
	final String type;
	final String value;
	final byte[] extra;
	final ChatListener callback;
	
	UpdateAccountPrefTask(MessageManager connector, String account, String type, String value, byte[] extra, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.type = type;
		this.value = value;
		this.extra = extra;
		this.callback = callback;
	}

	@Override
	public void run() {
		MessageManager.invokeUpdateAccountPref(connector, account, type, value, extra, callback);
	}
}
