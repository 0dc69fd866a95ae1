package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.NullAccountEventListener;

/**
 * onConnected switches to login and onSync to the select screen. Both are posted to the
 * container's handler.
 */
class WolkamoEventListener extends NullAccountEventListener {
	
	final WolkamoContainerFragment container;
	
	WolkamoEventListener(WolkamoContainerFragment container) {
		this.container = container;
	}
	
	@Override
	public void onConnected() {
		container.handler.post(new ShowLoginFromWolkamoRunnable(this));
	}
	
	@Override
	public void onSync() {
		container.handler.post(new ShowWolkamoSelectRunnable(this));
	}
}
