package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

/**
 * Login success and logout both lead to launchInteraction; subscribe requests and login failures
 * only show a message.
 */
class InteractionPreCallback extends NullAccountEventListener {
	
	final InteractionPreActivity activity;
	
	InteractionPreCallback(InteractionPreActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSubscribe(String subscribeFrom) {
		activity.showMessage(subscribeFrom);
	}
	@Override
	public void onLoginSuccess() {
		activity.launchInteraction();
		
	}
	@Override
	public void onLoginFailed(String errorMsg) {
		activity.showMessage(errorMsg);
	}
	@Override
	public void onLogout() {
		activity.launchInteraction();
	}
	
}
