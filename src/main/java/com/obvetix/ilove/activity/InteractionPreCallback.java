/*
 * Account event listener for the pre-interaction screen. Sync events and interaction-started
 * events both launch the interaction. Sync-failure and interaction-failure events pass their
 * string to the activity's showMessage.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

class InteractionPreCallback extends NullAccountEventListener {
	
	final InteractionPreActivity activity;
	
	InteractionPreCallback(InteractionPreActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSyncFailed(String subscribeFrom) {
		activity.showMessage(subscribeFrom);
	}
	@Override
	public void onInteractionStarted() {
		activity.launchInteraction();
		
	}
	@Override
	public void onInteractionFailed(String errorMsg) {
		activity.showMessage(errorMsg);
	}
	@Override
	public void onSync() {
		activity.launchInteraction();
	}
	
}
