package com.obvetix.ilove.background;

import java.io.File;

/**
 * Runs invokeSendImage when posted; the constructor order of threadId, peerUser, file and
 * compress matches the call.
 */
class SendImageTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final long threadId;
	final boolean compress;
	final String peerUser;
	final File file;
	
	SendImageTask(MessageManager connector, Account account, long threadId,String peerUser,File file, boolean compress) {
		this.connector = connector;
		this.account = account;
		this.threadId = threadId;
		this.peerUser = peerUser;
		this.file = file;
		this.compress = compress;
	}
	
	@Override
	public void run() {
		MessageManager.invokeSendImage(connector, account, threadId, peerUser, file, compress);
	}
}
