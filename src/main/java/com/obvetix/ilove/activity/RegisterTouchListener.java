/*
 * Touch listener for RegisterActivity that always returns false, so the views it is attached to
 * keep their normal touch handling.
 */
package com.obvetix.ilove.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 屏幕触屏事件监听器
 */
class RegisterTouchListener implements View.OnTouchListener {
	final RegisterActivity activity;
	RegisterTouchListener(RegisterActivity a){
		this.activity = a;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false; // true 终止事件继续向下传递；false 往下传递
	}

}
