/*
 * On every touch of the view it is attached to, this hides the soft keyboard and the reply input
 * row and shows the action bar again.
 */
package com.brisatix.forum.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.brisatix.forum.common.ForumUtils;

class DetailTouchListener implements View.OnTouchListener {

	final TopicsDetailActivity activity;

	DetailTouchListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ForumUtils.hideKeyboard(activity);
		activity.replyInputLayout.setVisibility(View.GONE);
		activity.actionBarLayout.setVisibility(View.VISIBLE);
		// Returning false leaves the touch unconsumed, so the view still receives the event.
		return false;
	}
}
