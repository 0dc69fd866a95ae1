/*
 * Defers MessageManager.invokeSendTradeImage; the constructor takes listener before flag, and the
 * call keeps that order. The listener field is a Gift and is passed through unchanged with by and
 * file.
 */
package com.obvetix.ilove.background;

import java.io.File;

import com.obvetix.ilove.cache.Gift;

class UploadFileTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final String by;
	final File file;
	final boolean flag;
	final Gift listener;
	
	
	UploadFileTask(MessageManager connector, Account account, String by, File file, Gift listener, boolean flag) {
		this.connector = connector;
		this.account = account;
		this.by = by;
		this.file = file;
		this.listener = listener;
		this.flag = flag;
	}

	@Override
	public void run() {
		MessageManager.invokeSendTradeImage(connector, account, by, file, listener, flag);
	}
}
