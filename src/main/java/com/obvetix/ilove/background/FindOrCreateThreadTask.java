package com.obvetix.ilove.background;

import org.jivesoftware.smack.util.StringUtils;

class FindOrCreateThreadTask implements Runnable{
	final MessageManager connector;
	final Account account;
	final String peerJid;
	
	FindOrCreateThreadTask(MessageManager connector, Account account, String peerJid) {
		this.connector = connector;
		this.account = account;
		this.peerJid = peerJid;
	}

	@Override
	public void run() {
		// The resource part is stripped from peerJid before the call, so "a@b/c" becomes "a@b".
		MessageManager.invokeFindOrCreateThread(connector, account, StringUtils.parseBareAddress(peerJid));
	}
}
