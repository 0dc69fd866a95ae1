/*
 * Task callback that loads received gifts into the gifts screen. On success it caches the raw
 * response, parses it, moves the paging offset forward, marks gifts as read, drops the footer when
 * no further page is expected, and then replaces or merges the list. Every outcome except progress
 * ends with resetRefresh.
 */
package com.obvetix.ilove.activity;

import java.util.List;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.cache.ReceivedGift;
import com.obvetix.ilove.cache.ReceivedGiftTask;
import com.obvetix.ilove.cache.TaskCallback;

class RefreshGiftsCallback implements TaskCallback {

	final GiftsListMoreActivity activity;

	RefreshGiftsCallback(GiftsListMoreActivity giftsListMoreActivity) {
		this.activity = giftsListMoreActivity;
	}

	@Override
	public void onCancel() {
		activity.resetRefresh();
	}

	@Override
	public void onError(String errMsg) {
		ToastUtils.showToast(activity, "加载礼物信息出错", "", 0, true);
		activity.resetRefresh();
	}

	@Override
	public void onProgress(Integer msg) {
		// do nothing;
	}

	@Override
	public void onSuccess(String resultMsg) {
		try {
			// The raw body is cached before parsing, so a response that later fails to parse is
			// still saved.
			activity.saveCache(resultMsg.getBytes());
			// parse data;
			Object result[] = ReceivedGiftTask.parseGifts(resultMsg);
			// The first parse result is read as a count. A count of zero or less skips every list
			// change but the adapter is still notified.
			activity.pendingIndex = (Integer) result[0];
			if (activity.pendingIndex > 0) {
				@SuppressWarnings("unchecked")
				List<ReceivedGift> giftList = (List<ReceivedGift>) result[1];
				activity.addOffset(giftList.size());

				activity.markGiftsRead();

				// no further page: drop the footer
				if ((activity.pendingIndex <= 15 || giftList.size() < 15)
						&& activity.giftsList.getFooterViewsCount() > 0) {
					// For example, a count of 12 or a page of 9 items removes the footer, while a
					// count of 40 with 15 items keeps it.
					activity.giftsList.removeFooterView(activity.footerView);
				}

				// A refresh replaces the list; otherwise removeAll then addAll moves duplicates to
				// the end, relying on ReceivedGift equality.
				if (activity.refreshing) {
					activity.gifts = giftList;
				} else {
					activity.gifts.removeAll(giftList);
					activity.gifts.addAll(giftList);
				}
			}
			activity.listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(activity, "解析最新赠送联系人失败", "", 0, true);
		} finally {
			activity.resetRefresh();
		}
	}
}
