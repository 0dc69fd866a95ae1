/*
 * Account event listener for the call screen that overrides only the reconnecting event, handing a
 * state refresh of that screen to the UI thread.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

class CallStateCallback extends NullAccountEventListener {

	final InteractionActivity activity;

	CallStateCallback(InteractionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReconnecting() {
		// update the status on the UI thread
		activity.runOnUiThread(new CallStateRunnable(this));
	}

}
