package com.obvetix.ilove.background;

import com.obvetix.ilove.cache.Gift;

/**
 * Defers invokeInsertGift with the account, by and listener captured at construction.
 */
class InsertGiftTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final String by;
	final Gift listener;
	
	InsertGiftTask(MessageManager connector, Account account, String by, Gift listener) {
		this.connector = connector;
		this.account = account;
		this.by = by;
		this.listener = listener;
	}

	@Override
	public void run() {
		MessageManager.invokeInsertGift(connector, account, by, listener);
	}
}
