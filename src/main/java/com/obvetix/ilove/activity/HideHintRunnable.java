/*
 * Hides the recording hint layout; HideHintTimerTask posts it to the UI thread because views are
 * changed there.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class HideHintRunnable implements Runnable {
	final HideHintTimerTask task;

	HideHintRunnable(HideHintTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.recordLayout.setVisibility(View.GONE);
	}
}
