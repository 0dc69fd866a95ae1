/*
 * Finishes a gift purchase in the chat screen. On cancel or error it adds the gift's price back to
 * the user's coin total, shows that total and clears the sending flag and progress bar. On success
 * it shows the current total, closes the gift panel and inserts a gift message into this
 * conversation. Every outcome except progress resets sendingGift, so another gift can be sent
 * afterwards.
 */
package com.obvetix.ilove.activity;

import android.view.View;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.TaskCallback;

class GiftSendCallback implements TaskCallback{
	final MessageListActivity activity;
	final Gift gift;

	GiftSendCallback(MessageListActivity activity, Gift gift) {
		this.activity = activity;
		this.gift = gift;
	}

	@Override
	public void onCancel() {
		// 退还礼物花费的金币
		ForumManager fm = ForumManager.getInstance(activity.getApplication());
		// coin_total is kept as a string, so the refund parses it, adds the price and writes it
		// back; "100.0" plus a price of 20 becomes "120.0".
		fm.getUser().coin_total = Float
				.toString(Float.parseFloat(fm.getUser().coin_total)
						+ gift.price);
		activity.coinText.setText(fm.getUser().coin_total);
		activity.sendingGift = false;
		activity.payProgress.setVisibility(View.GONE);
	}

	@Override
	public void onProgress(final Integer percentage) {
	}

	@Override
	public void onSuccess(final String result) {
		activity.payProgress.setVisibility(View.GONE);

		ForumManager fm = ForumManager.getInstance(activity.getApplication());
		// No refund on success: the text shows whatever total the user object holds now.
		activity.coinText.setText(fm.getUser().coin_total);
		activity.sendingGift = false;
		activity.giftPanel.setVisibility(View.GONE);
		// Passing the account and contact JID places the gift message in the open conversation.
		activity.messageService.insertGiftMessage(activity.account, activity.contactJid,
				gift);
	}

	@Override
	public void onError(final String err) {
		// 退还礼物花费的金币
		ForumManager fm = ForumManager.getInstance(activity.getApplication());
		fm.getUser().coin_total = Float
				.toString(Float.parseFloat(fm.getUser().coin_total)
						+ gift.price);
		activity.coinText.setText(fm.getUser().coin_total);
		activity.sendingGift = false;
		activity.payProgress.setVisibility(View.GONE);
		ToastUtils.showToast(activity, err, "", 0, true);
	}
}
