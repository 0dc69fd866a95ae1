/*
 * Background save for the change flow: it stores the hash of the confirmed firstPattern through
 * savePattern, then reports success or any exception through runOnUiThread.
 */
package com.brisatix.security;

class SetNewPatternTask implements Runnable {
	final LockActivity activity;

	SetNewPatternTask(LockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			LockManager.savePattern(activity.newPattern, activity.firstPattern);
			activity.runOnUiThread(new SetSuccessTask(this));
		} catch (Exception e1) {
			e1.printStackTrace();
			activity.runOnUiThread(new SetErrorTask(this, e1));
		}
	}
}
