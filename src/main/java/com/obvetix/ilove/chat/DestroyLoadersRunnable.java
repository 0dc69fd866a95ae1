/*
 * A runnable posted to the UI thread on logout; it calls destroyLoaders on the listener's
 * fragment.
 */
package com.obvetix.ilove.chat;

class DestroyLoadersRunnable implements Runnable {

	final ContactsAccountListener owner;

	DestroyLoadersRunnable(ContactsAccountListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.destroyLoaders();
	}

}
