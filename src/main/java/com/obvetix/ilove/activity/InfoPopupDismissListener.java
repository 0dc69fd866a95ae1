/*
 * When RegisterInfoActivity's popup is dismissed, sets the window alpha back to 1 through
 * ForumUtils, so the screen is fully opaque again.
 */
package com.obvetix.ilove.activity;

import android.widget.PopupWindow;

import com.brisatix.forum.common.ForumUtils;

/**
 * 弹出框的关闭事件
 */
class InfoPopupDismissListener implements PopupWindow.OnDismissListener {
	final RegisterInfoActivity activity;
	InfoPopupDismissListener(RegisterInfoActivity a){
		this.activity = a;
	}
	@Override
	public void onDismiss(){
		ForumUtils.setWindowAlpha(1f, this.activity);
	}
}
