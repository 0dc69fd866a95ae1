/*
 * Defers MessageManager.invokeUpdateContacts, passing the connector, account, raw Collection and
 * flag as captured; the collection is held by reference, so changes the caller makes before run
 * are seen.
 */
package com.obvetix.ilove.background;

import java.util.Collection;

class BatchSyncTask implements Runnable{
	
	final MessageManager connector;
	final Account account;
	final Collection collection;
	final boolean flag;
	
	BatchSyncTask(MessageManager connector, Account account, Collection collection, boolean flag) {
		this.connector = connector;
		this.account = account;
		this.collection = collection;
		this.flag = flag;
	}

	@Override
	public void run() {
		MessageManager.invokeUpdateContacts(connector, account, collection, flag);
	}
}
