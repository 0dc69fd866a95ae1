/*
 * When a popup on the detail screen is dismissed, sets the activity window's alpha back to 1.0,
 * which is fully opaque.
 */
package com.brisatix.forum.activity;

import android.widget.PopupWindow;

import com.brisatix.forum.common.ForumUtils;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final TopicsDetailActivity activity;
	
	PopupDismissListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss() {
		ForumUtils.setWindowAlpha(1.0f, activity);
	}
}
