package com.obvetix.ilove.activity;

import com.brisatix.forum.common.ForumUtils;

class SubscriptionSentRunnable implements Runnable {
	final SendSubscriptionCallback callback;
	final String text;

	SubscriptionSentRunnable(SendSubscriptionCallback callback, String text) {
		this.callback = callback;
		this.text = text;
	}

	@Override
	public void run() {
		callback.activity.hideProgress(callback.activity);
		ForumUtils.showToast(callback.activity, text);
	}
}
