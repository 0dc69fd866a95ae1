/*
 * Click handler for one row of the received-gifts list that opens the contact detail screen for
 * that gift's sender.
 */
package com.obvetix.ilove.activity;

import android.view.View;

import com.obvetix.ilove.cache.ReceivedGift;

class ContactClickListener implements View.OnClickListener {

	final GiftContactsAdapter adapter;

	int position;

	ContactClickListener(GiftContactsAdapter giftContactsAdapter, int position) {
		this.adapter = giftContactsAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is resolved at click time, so the activity's gifts list must still hold an
		// entry at this index.
		ReceivedGift gift = adapter.activity.gifts.get(position);
		ContactDetailActivity.startWithJidAndSex(adapter.activity, gift.jid, gift.sex);
	}

}
