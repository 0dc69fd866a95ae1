/*
 * A click handler that opens OnlineUserActivity through its static start method, using the owning
 * fragment's activity.
 */
package com.obvetix.ilove.chat;

import android.view.View;

import com.obvetix.ilove.activity.OnlineUserActivity;

class OnlineClickListener implements View.OnClickListener {
	final ContactsFragment owner;

	OnlineClickListener(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		OnlineUserActivity.start(owner.getActivity());
	}
}
