/*
 * Waits 700 ms on its own thread, then asks the activity's handler to clear the drawing; an
 * interrupt only shortens the wait.
 */
package com.brisatix.security;

class DelayedResetTask implements Runnable {
	final LockActivity activity;

	DelayedResetTask(LockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
		}
		activity.handler.sendEmptyMessage(0);
	}
}
