package com.obvetix.ilove.background;

import org.jivesoftware.smack.util.StringUtils;

class FindOrCreateThreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String by;
	
	FindOrCreateThreadTask(MessageManager connector, Account account, String by) {
		this.connector = connector;
		this.account = account;
		this.by = by;
	}

	@Override
	public void run() {
		// The resource part is stripped from by before the call, so "a@b/c" becomes "a@b".
		MessageManager.invokeFindOrCreateThread(connector, account, StringUtils.parseBareAddress(by));
	}
}
