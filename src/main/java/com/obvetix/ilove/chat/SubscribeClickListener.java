/*
 * A click handler that starts SubscriptionActivity from the owning ContactsFragment's activity; it
 * keeps no state beyond that fragment reference.
 */
package com.obvetix.ilove.chat;

import android.view.View;

import com.obvetix.ilove.activity.SubscriptionActivity;

class SubscribeClickListener implements View.OnClickListener {
	final ContactsFragment owner;

	SubscribeClickListener(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		SubscriptionActivity.start(owner.getActivity());
	}
}
