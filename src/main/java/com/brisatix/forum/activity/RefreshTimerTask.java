/*
 * Timer task that marks the events list's topics as loaded, then posts a RefreshRunnable so
 * checkRefreshDone runs on the UI thread rather than the timer thread.
 */
package com.brisatix.forum.activity;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

	final EventsListActivity activity;

	RefreshTimerTask(EventsListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.topicsLoaded = true;
		activity.runOnUiThread(new RefreshRunnable(this));
	}
}
