package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.view.GiftSource;

/**
 * Names the contact whose gifts are listed: the nickname, else the decoded jid.
 */
class GiftsCallback implements GiftSource {
	final ContactDetailActivity activity;

	GiftsCallback(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getSourceId() {
		String name = activity.contact.nickName;
		if (name == null || name.isEmpty()) {
			name = Account.decodeUsername(activity.contact.jid);
		}
		return name;
	}
}
