/*
 * Popup dismiss listener that keeps its fragment but takes no action when the popup closes.
 */
package com.obvetix.ilove.chat;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final TopicListFragment fragment;
	PopupDismissListener(TopicListFragment fragmentIn) {
		fragment = fragmentIn;
	}

	@Override
	public void onDismiss() {
	}
}
