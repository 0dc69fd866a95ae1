/*
 * Final fields keep the peer user, row id and image key fixed from construction to run; the single
 * static call runs on whichever thread executes the task, so posting the task moves the download
 * there.
 */
package com.obvetix.ilove.background;

/**
 * Defers invokeDownloadReceivedImage with the peerUser, rowId and imgKey captured at
 * construction.
 */
class DownloadReceivedImageTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final String peerUser;
	final long rowId;
	final String imgKey;
	
	DownloadReceivedImageTask(MessageManager connector, Account account, String peerUser, long rowId, String imgKey) {
		this.connector = connector;
		this.account = account;
		this.peerUser = peerUser;
		this.rowId = rowId;
		this.imgKey = imgKey;
	}

	@Override
	public void run() {
		MessageManager.invokeDownloadReceivedImage(connector, account, peerUser, rowId, imgKey);
	}
}
