package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.NullAccountEventListener;

/**
 * onLogout switches to login and onLoginSuccess to the list. Both are posted to the container's handler
 * rather than run on the event thread.
 */
class ContainerEventListener extends NullAccountEventListener {
	
	final ConversationContainerFragment container;
	
	ContainerEventListener(ConversationContainerFragment container) {
		this.container = container;
	}
	
	@Override
	public void onLogout() {
		container.handler.post(new ShowLoginRunnable(this));
	}
	
	@Override
	public void onLoginSuccess() {
		container.handler.post(new ShowListRunnable(this));
	}
}
