/*
 * The gift object is stored by reference, so changes made to it before run are visible to the
 * call; run itself adds no logic beyond one static call.
 */
package com.obvetix.ilove.background;

import com.obvetix.ilove.cache.Gift;

/**
 * Defers invokeInsertGift with the account, peerUser and gift captured at construction.
 */
class InsertGiftTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final String peerUser;
	final Gift gift;
	
	InsertGiftTask(MessageManager connector, Account account, String peerUser, Gift gift) {
		this.connector = connector;
		this.account = account;
		this.peerUser = peerUser;
		this.gift = gift;
	}

	@Override
	public void run() {
		MessageManager.invokeInsertGift(connector, account, peerUser, gift);
	}
}
