/*
 * Handles the result of the available-gift request. It clears the shared stale flag in
 * TopicsDetailActivity, parses the response into Gift objects and hands them to the message list
 * screen. Any failure, including a parse error, shows a toast, and cancel and progress are
 * ignored.
 */
package com.obvetix.ilove.activity;

import com.brisatix.forum.activity.TopicsDetailActivity;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.cache.AvailableGiftTask;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.TaskCallback;

import java.util.List;

class GiftListCallback implements TaskCallback {
	final MessageListActivity activity;

	GiftListCallback(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(final Integer percentage) {
	}

	@Override
	public void onSuccess(final String result) {
		// The flag is cleared before parsing, so it stays cleared even when parsing then fails.
		TopicsDetailActivity.giftsStale = false;

		List<Gift> gs = null;
		try {
			// A parse failure is reported as an error and setGifts is not called.
			gs = AvailableGiftTask.parseGifts(result);
		} catch (Exception e) {
			onError(e.getMessage());
			return;
		}
		activity.setGifts(gs);
	}

	@Override
	public void onError(final String err) {
		ToastUtils.showToast(activity, "加载礼物列表失败", "", 0, true);
	}
}
