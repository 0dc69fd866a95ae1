package com.obvetix.ilove.view;

import android.view.View;

import com.obvetix.ilove.cache.Gift;

class GiftClickListener implements View.OnClickListener {
	final GiftPagerAdapter adapter;
	final Gift gift;

	GiftClickListener(GiftPagerAdapter adapter, Gift gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	@Override
	public void onClick(View v) {
		adapter.onGiftClicked(v, gift);
	}
}
