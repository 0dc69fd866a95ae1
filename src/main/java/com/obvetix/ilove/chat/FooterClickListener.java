/*
 * Set on the online user list footer by OnlineUserFragment.setupFooter; a click takes no action,
 * so more users load only by scrolling.
 */
package com.obvetix.ilove.chat;

import android.view.View;

/**
 * 在线用户列表的 FooterView 点击监听类
 */
class FooterClickListener implements View.OnClickListener {

	final OnlineUserFragment owner;
	
	FooterClickListener(OnlineUserFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
