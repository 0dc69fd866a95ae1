package com.obvetix.ilove.background;

import java.io.File;

/**
 * Runs invokeSendImage when posted; the constructor order of timestamp, by, file and flag matches
 * the call.
 */
class SendImageTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long timestamp;
	final boolean flag;
	final String by;
	final File file;
	
	SendImageTask(MessageManager connector, Account account, long timestamp,String by,File file, boolean flag) {
		this.connector = connector;
		this.account = account;
		this.timestamp = timestamp;
		this.by = by;
		this.file = file;
		this.flag = flag;
	}
	
	@Override
	public void run() {
		MessageManager.invokeSendImage(connector, account, timestamp, by, file, flag);
	}
}
