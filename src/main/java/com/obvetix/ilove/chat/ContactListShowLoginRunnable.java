/*
 * Runnable that, when run, calls showLogin on the listener's owner object.
 */
package com.obvetix.ilove.chat;

class ContactListShowLoginRunnable implements Runnable {

	final ContactListAccountListener owner;

	ContactListShowLoginRunnable(ContactListAccountListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.showLogin();
	}
}
