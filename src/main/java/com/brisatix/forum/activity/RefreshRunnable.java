/*
 * Runs the events list activity's checkRefreshDone; RefreshTimerTask posts it to the UI thread.
 */
package com.brisatix.forum.activity;

class RefreshRunnable implements Runnable {

	final RefreshTimerTask task;

	RefreshRunnable(RefreshTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.checkRefreshDone();
	}

}
