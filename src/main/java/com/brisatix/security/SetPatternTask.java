/*
 * Background step of the clear flow: passing null as savePattern's second argument erases the
 * stored pattern, and the outcome is toasted on the UI thread through ClearSuccessTask or
 * ClearErrorTask.
 */
package com.brisatix.security;

class SetPatternTask implements Runnable {
	final LockActivity activity;
	final String pattern;

	SetPatternTask(LockActivity activity, String pattern) {
		this.activity = activity;
		this.pattern = pattern;
	}

	@Override
	public void run() {
		try {
			LockManager.savePattern(pattern, null);
			activity.runOnUiThread(new ClearSuccessTask(this));
		} catch (Exception e1) {
			e1.printStackTrace();
			activity.runOnUiThread(new ClearErrorTask(this, e1));
		}
	}
}
