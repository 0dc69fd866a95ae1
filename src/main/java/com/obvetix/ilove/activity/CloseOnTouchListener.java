/*
 * Touch listener for the message area that collapses the extra panel on every touch event and
 * hides the keyboard only when a finger first goes down. Returning false leaves the event
 * unconsumed, so the view's own handling still runs.
 */
package com.obvetix.ilove.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class CloseOnTouchListener implements View.OnTouchListener {
	final MessageListActivity activity;

	CloseOnTouchListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		activity.extraPanel.setVisibility(View.GONE);
		// 点击消息区要收起键盘
		if (paramMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			activity.hideKeyboard();
		}
		return false;
	}
}
