/*
 * On run, passes by, id and the payload bytes to MessageManager.invokeWriteOriginalImage; the
 * array is held by reference, so changes the caller makes before run are seen.
 */
package com.obvetix.ilove.background;

class SendPayloadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String by;
	final long id;
	final byte[] payload;
	
	SendPayloadTask(MessageManager connector, Account account, String by, long id, byte[] payload) {
		this.connector = connector;
		this.account = account;
		this.by = by;
		this.id = id;
		this.payload = payload;
	}

	@Override
	public void run() {
		MessageManager.invokeWriteOriginalImage(connector, account, by, id, payload);
	}
}
