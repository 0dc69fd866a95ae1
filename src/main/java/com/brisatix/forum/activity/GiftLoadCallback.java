/*
 * Handles the result of the gift-loading task for the topic detail screen. On success the response
 * text is parsed into a gift count and list, which go straight to the reply adapter. A parse
 * failure or task error shows a toast; cancel and progress do nothing.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.common.ErrorToast;
import com.obvetix.ilove.cache.ReceivedGiftTask;
import com.obvetix.ilove.cache.TaskCallback;

class GiftLoadCallback implements TaskCallback {
	final TopicsDetailActivity activity;
	
	GiftLoadCallback (TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(Integer progress) {
	}

	@Override
	public void onSuccess(String response) {
		try {
			Object[] giftInfo = ReceivedGiftTask.parseGifts(response);
			activity.replyAdapter.setGifts(giftInfo);
		} catch (Exception exception) {
			exception.printStackTrace();
			ErrorToast.showToast(activity, "礼物数据解析错误");
		}
	}

	@Override
	public void onError(String message) {
		ErrorToast.showToast(activity, message);
	}
}
