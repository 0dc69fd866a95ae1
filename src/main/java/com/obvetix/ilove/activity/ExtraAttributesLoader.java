package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.ExtraAttributes;

/**
 * Fetches the contact's extra attributes on its own thread, then shows them on the UI thread.
 */
class ExtraAttributesLoader implements Runnable {
	final ContactDetailActivity activity;
	final ExtraAttributes extra;

	ExtraAttributesLoader(ContactDetailActivity activity, ExtraAttributes extra) {
		this.activity = activity;
		this.extra = extra;
	}

	@Override
	public void run() {
		if (extra.fetchAll(10000)) {
			activity.handler.post(new ExtraAttributesShowRunnable(this));
		}
	}
}
