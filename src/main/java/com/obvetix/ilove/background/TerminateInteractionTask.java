package com.obvetix.ilove.background;

/**
 * Ends the account's pending interaction, sending the reason to the peer.
 */
class TerminateInteractionTask implements Runnable {
	final MessageManager manager;
	final Account account;
	final String reason;

	TerminateInteractionTask(MessageManager manager, Account account, String reason) {
		this.manager = manager;
		this.account = account;
		this.reason = reason;
	}

	@Override
	public void run() {
		account.terminate(reason);
	}
}
