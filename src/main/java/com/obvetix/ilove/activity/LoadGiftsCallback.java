/*
 * Task callback for loading the top gift senders. On success it stores them in the activity's
 * giftArray and refreshes the adapter. Errors show a toast.
 */
package com.obvetix.ilove.activity;

import java.util.List;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.cache.GiftSender;
import com.obvetix.ilove.cache.GiftTopSenderTask;
import com.obvetix.ilove.cache.TaskCallback;

class LoadGiftsCallback implements TaskCallback {

	final GiftsListMoreActivity activity;

	LoadGiftsCallback(GiftsListMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(String errMsg) {
		ToastUtils.showToast(activity, "加载礼物信息出错", "", 0, true);
	}

	@Override
	public void onProgress(Integer msg) {

	}

	@Override
	public void onSuccess(String resultMsg) {
		try {
			// The second element of the parse result holds the sender list. Any exception thrown
			// while parsing, casting or copying leads to the parse-failure toast, and giftArray is
			// then not replaced.
			List<GiftSender> giftList = (List<GiftSender>) GiftTopSenderTask.parseGiftTopSenders(resultMsg)[1];
			activity.giftArray = new GiftSender[giftList.size()];
			giftList.toArray(activity.giftArray);
			activity.listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ToastUtils.showToast(activity, "解析赠送最多联系人失败", "", 0, true);
		}
	}

}
