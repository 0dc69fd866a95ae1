/*
 * Timer task that, when the timer fires, posts HideHintRunnable to the UI thread to hide the
 * recording hint.
 */
package com.obvetix.ilove.activity;

import java.util.TimerTask;

class HideHintTimerTask extends TimerTask {
	final MessageListActivity activity;

	HideHintTimerTask(MessageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new HideHintRunnable(this));
	}
}
