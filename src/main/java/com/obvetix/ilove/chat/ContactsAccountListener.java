package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.NullAccountEventListener;

class ContactsAccountListener extends NullAccountEventListener {

	final ContactsFragment owner;

	ContactsAccountListener(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onConnected() {
		owner.getActivity().runOnUiThread(new DestroyLoadersRunnable(this));
	}

	@Override
	public void onSync() {
		owner.initLoaders();
	}
}
