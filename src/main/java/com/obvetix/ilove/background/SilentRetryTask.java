package com.obvetix.ilove.background;

import com.obvetix.ilove.model.MessageExt;

/**
 * Sends the message of one silent task. The task is deleted once sent, else its try count goes up.
 */
class SilentRetryTask implements Runnable {
	final MessageManager connector;
	final Account account;
	final String peerUser;
	final MessageExt messageExt;
	final long rowId;
	final int times;

	SilentRetryTask(MessageManager connector, Account account, String peerUser, MessageExt messageExt, long rowId, int times) {
		this.connector = connector;
		this.account = account;
		this.peerUser = peerUser;
		this.messageExt = messageExt;
		this.rowId = rowId;
		this.times = times;
	}

	@Override
	public void run() {
		if (MessageManager.invokeSendMessage(connector, account, peerUser, messageExt)) {
			MessageManager.invokeDeleteSilentTask(connector, account, rowId);
		} else {
			MessageManager.invokeUpdateSilentTaskTimes(connector, account, rowId, times + 1);
		}
	}
}
