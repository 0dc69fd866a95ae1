package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.NullAccountEventListener;

/**
 * onLogout switches to login and onLoginSuccess to the select screen. Both are posted to the
 * container's handler.
 */
class WolkamoEventListener extends NullAccountEventListener {
	
	final WolkamoContainerFragment container;
	
	WolkamoEventListener(WolkamoContainerFragment container) {
		this.container = container;
	}
	
	@Override
	public void onLogout() {
		container.handler.post(new ShowLoginFromWolkamoRunnable(this));
	}
	
	@Override
	public void onLoginSuccess() {
		container.handler.post(new ShowWolkamoSelectRunnable(this));
	}
}
