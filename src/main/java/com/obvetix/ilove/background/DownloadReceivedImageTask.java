package com.obvetix.ilove.background;

/**
 * Defers invokeDownloadReceivedImage with the subject, sendId and extraContent captured at
 * construction.
 */
class DownloadReceivedImageTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final String subject;
	final long sendId;
	final String extraContent;
	
	DownloadReceivedImageTask(MessageManager connector, Account account, String subject, long sendId, String extraContent) {
		this.connector = connector;
		this.account = account;
		this.subject = subject;
		this.sendId = sendId;
		this.extraContent = extraContent;
	}

	@Override
	public void run() {
		MessageManager.invokeDownloadReceivedImage(connector, account, subject, sendId, extraContent);
	}
}
