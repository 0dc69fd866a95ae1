package com.brisatix.forum.activity;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.cache.AvailableGiftTask;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.TaskCallback;

import java.util.List;

class GiftListCallback implements TaskCallback {

	final TopicsDetailActivity activity;

	GiftListCallback(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(String msg) {
		ToastUtils.showToast(activity, "加载礼物列表失败", "", 0, true);
	}

	@Override
	public void onProgress(Integer percent) {

	}

	@Override
	public void onSuccess(String result) {
		// Cleared before parsing, so later panels read the cache even if parsing fails.
		TopicsDetailActivity.giftsStale = false;
		List<Gift> gifts = null;
		// A parse failure is reported as an error, and showGifts is not called.
		try {
			gifts = AvailableGiftTask.parseGifts(result);
		} catch (Exception e) {
			onError(e.getMessage());
			return;
		}
		activity.showGifts(gifts);
	}
}
