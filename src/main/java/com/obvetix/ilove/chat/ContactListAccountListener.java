/*
 * Forwards account logout and login-success events to the ContactListFragment by posting runnables
 * on the fragment's handler, so that the child fragment is swapped on that handler's thread.
 */
package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.NullAccountEventListener;

class ContactListAccountListener extends NullAccountEventListener {

	final ContactListFragment owner;

	ContactListAccountListener(ContactListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLogout() {
		owner.handler.post(new ContactListShowLoginRunnable(this));
	}

	@Override
	public void onLoginSuccess() {
		owner.handler.post(new ShowContactListRunnable(this));
	}
}
