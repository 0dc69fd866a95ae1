/*
 * Relays account events to ContactsFragment: logout destroys its loaders on the UI thread, and
 * login success calls initLoaders directly on the calling thread.
 */
package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.NullAccountEventListener;

class ContactsAccountListener extends NullAccountEventListener {

	final ContactsFragment owner;

	ContactsAccountListener(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLogout() {
		owner.getActivity().runOnUiThread(new DestroyLoadersRunnable(this));
	}

	@Override
	public void onLoginSuccess() {
		owner.initLoaders();
	}
}
