/*
 * Receives the outcome of sending one gift from the detail screen and updates the coin balance,
 * the gift list and the animation state. On cancel or error it adds the gift's price to the user's
 * coin balance, which is kept as a string, clears giftSending and removes any queued message 1. On
 * success it builds a GiftRecord from the gift and the current user, adds it to the reply list,
 * clears giftSending, and stores meili_change in pendingGiftIndex for GiftAnimationHandler to
 * show.
 */
package com.brisatix.forum.activity;

import android.text.TextUtils;
import android.view.View;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.GiftRecord;
import com.obvetix.ilove.cache.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

class GiftSendCallback implements TaskCallback {

	final TopicsDetailActivity activity;
	final Gift gift;

	GiftSendCallback(TopicsDetailActivity activity, Gift gift) {
		this.activity = activity;
		this.gift = gift;
	}

	@Override
	public void onCancel() {
		ForumManager app_data = ForumManager.getInstance(activity.getApplication());
		// The balance string is parsed, increased and written back, for example "10.0" plus price
		// 3 gives "13.0"; a non-numeric balance throws NumberFormatException.
		app_data.getUser().coin_total = Float.toString(Float.parseFloat(app_data.getUser().coin_total) + gift.price);
		activity.coinTotalText.setText(app_data.getUser().coin_total);
		activity.giftSending = false;
		// the pending message 1 would show the gift as sent
		activity.uiHandler.removeMessages(1);
		activity.giftLoadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onError(String msg) {
		ForumManager app_data = ForumManager.getInstance(activity.getApplication());
		// Same balance update as onCancel, followed by a toast with the error text.
		app_data.getUser().coin_total = Float.toString(Float.parseFloat(app_data.getUser().coin_total) + gift.price);
		activity.coinTotalText.setText(app_data.getUser().coin_total);
		activity.giftSending = false;
		// the pending message 1 would show the gift as sent
		activity.uiHandler.removeMessages(1);
		activity.giftLoadingLayout.setVisibility(View.GONE);
		ToastUtils.showToast(activity, msg, "", 0, true);
	}

	@Override
	public void onProgress(Integer percent) {

	}

	@Override
	public void onSuccess(String result) {
		ForumManager app_data = ForumManager.getInstance(activity.getApplication());
		// The balance is not changed here; the label is refreshed from the user record as it
		// stands.
		activity.coinTotalText.setText(app_data.getUser().coin_total);
		GiftRecord record = new GiftRecord();
		// Whole seconds since the epoch, taken from the millisecond clock.
		record.time = System.currentTimeMillis() / 1000;
		record.price = gift.price;
		record.giftId = gift.giftId;
		record.name = gift.giftName;
		record.unit = gift.giftUnit;
		record.image = gift.giftImage;
		record.account = app_data.getUser().account;
		record.nickname = app_data.getUser().nickname;
		record.sex = app_data.getUser().sex;
		record.avatarUrl = app_data.getUser().avatar;

		activity.giftPanelUpdated = true;
		activity.replyAdapter.addGift(record);
		activity.giftSending = false;

		// The text shown by message 1 comes from meili_change; an empty result, malformed JSON or
		// a missing key gives 0, which hides that text.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				activity.pendingGiftIndex = jsonObject.getInt("meili_change");
			} catch (JSONException e) {
				activity.pendingGiftIndex = 0;
			}
		} else {
			activity.pendingGiftIndex = 0;
		}
	}
}
