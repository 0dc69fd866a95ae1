/*
 * Runnable that shows the stored message as a short toast and then finishes the pre-interaction
 * activity.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class ShowToastAndFinishRunnable implements Runnable {

	final InteractionPreActivity activity;

	final String message;

	ShowToastAndFinishRunnable(InteractionPreActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		activity.finish();
	}

}
