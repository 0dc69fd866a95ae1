/*
 * Runs on the UI thread and calls finishLoadIfDone on the fragment that owns the timer task.
 */
package com.obvetix.ilove.chat;

class UiRefreshRunnable implements Runnable {
	final RefreshTimerTask task;
	UiRefreshRunnable(RefreshTimerTask taskIn) {
		task = taskIn;
	}
	
	@Override
	public void run() {
		task.owner.finishLoadIfDone();
	}
}
