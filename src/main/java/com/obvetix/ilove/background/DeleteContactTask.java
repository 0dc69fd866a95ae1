package com.obvetix.ilove.background;

/**
 * Calls deleteContactRecord on the connector with the captured peerUser and callback.
 */
class DeleteContactTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String peerUser;
	final ChatListener callback;
	
	DeleteContactTask(MessageManager connector, Account account, String peerUser, ChatListener callback) {
		this.connector = connector;
		this.account = account;
		this.peerUser = peerUser;
		this.callback = callback;
	}

	@Override
	public void run() {
		connector.deleteContactRecord(account, peerUser, callback);
	}
}
