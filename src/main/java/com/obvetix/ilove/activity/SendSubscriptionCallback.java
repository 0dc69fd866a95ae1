package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

/**
 * MessageManager.sendSubscription reports onSubscribe on success and onError on failure.
 */
class SendSubscriptionCallback extends NullAccountEventListener {
	final ContactDetailActivity activity;

	SendSubscriptionCallback(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubscribe() {
		activity.runOnUiThread(new SubscriptionSentRunnable(this, "好友请求已发送"));
	}

	@Override
	public void onError(String error) {
		activity.runOnUiThread(new SubscriptionSentRunnable(this, "发送好友请求失败 " + error));
	}
}
