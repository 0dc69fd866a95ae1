/*
 * Drives the gift animation on the detail screen through two message codes posted to the
 * activity's uiHandler. Code 1 waits while a send is in flight and rechecks every second. Once
 * sending has ended, it shows the selected gift's image and schedules code 2 two seconds later.
 * Code 2 hides the gift panels and restores the action bar.
 */
package com.brisatix.forum.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brisatix.forum.R;
import com.brisatix.forum.cache.RequestManager;

class GiftAnimationHandler extends Handler {

	final TopicsDetailActivity activity;

	/**
	 * Handler() binds to the Looper of the thread that constructs it, so this must be built on a
	 * thread that has one, such as the main thread.
	 */
	GiftAnimationHandler(TopicsDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// giftSending is cleared by GiftSendCallback; until then this message keeps re-posting
			// itself.
			if (!activity.giftSending) {
				activity.giftLoadingLayout.setVisibility(View.GONE);
				activity.giftContentLayout.setVisibility(View.VISIBLE);
				activity.giftImage.setImageUrl(activity.giftView.getSelectGift().giftImage, RequestManager.getImageLoader());

				// A positive value adds a line formatted from add_meili_format, for example 5
				// fills the format with 5; zero or a negative value hides the line.
				if (activity.pendingGiftIndex > 0) {
					activity.giftNameText.setVisibility(View.VISIBLE);
					activity.giftNameText.setText(activity.getResources().getString(R.string.add_meili_format, activity.pendingGiftIndex));
				} else {
					activity.giftNameText.setVisibility(View.GONE);
				}

				Message delayedMessage = Message.obtain();
				delayedMessage.what = 2;
				activity.uiHandler.sendMessageDelayed(delayedMessage, 2000);
			} else {
				Message delayedMessage = Message.obtain();
				delayedMessage.what = 1;
				// Still sending, so check again in one second; the cancel and error paths of
				// GiftSendCallback remove this queued message.
				activity.uiHandler.sendMessageDelayed(delayedMessage, 1000);
			}
			break;

		case 2:
			activity.giftContentLayout.setVisibility(View.GONE);
			activity.giftPanelLayout.setVisibility(View.GONE);
			activity.actionBarLayout.setVisibility(View.VISIBLE);
			// Drops the shown image so the view starts empty before the next gift is set.
			activity.giftImage.setImageDrawable(null);
			break;
		}
	}
}
