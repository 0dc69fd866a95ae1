package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

/**
 * MessageManager.deleteContact reports onContactRemoved on success and onContactAdded with the
 * error on failure.
 */
class DeleteContactCallback extends NullAccountEventListener {
	final ContactDetailActivity activity;

	DeleteContactCallback(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onContactRemoved(String peer) {
		activity.runOnUiThread(new ContactDeletedRunnable(this, null));
	}

	@Override
	public void onContactAdded(String peer, String error) {
		activity.runOnUiThread(new ContactDeletedRunnable(this, error == null ? "" : error));
	}
}
