/*
 * A runnable posted on login success; run calls showContactList on the listener's
 * ContactListFragment.
 */
package com.obvetix.ilove.chat;

class ShowContactListRunnable implements Runnable {

	final ContactListAccountListener owner;

	ShowContactListRunnable(ContactListAccountListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.showContactList();
	}
}
