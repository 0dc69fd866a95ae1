package com.obvetix.ilove.chat;

class ShowLoginRunnable implements Runnable {

	final ContactListAccountListener owner;

	ShowLoginRunnable(ContactListAccountListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.showLogin();
	}
}
