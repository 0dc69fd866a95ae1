package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.Account;

/**
 * Reloads the user's vCard; Account stores it with the contacts, so the loader shows it.
 */
class ReloadUserRunnable implements Runnable {
	final ContactDetailActivity activity;
	final String jid;

	ReloadUserRunnable(ContactDetailActivity activity, String jid) {
		this.activity = activity;
		this.jid = jid;
	}

	@Override
	public void run() {
		try {
			Account.getInstance(activity.getApplication()).loadContact(jid);
		} catch (Exception e) {
		}
	}
}
