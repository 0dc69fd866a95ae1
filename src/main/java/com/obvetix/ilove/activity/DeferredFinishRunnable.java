/*
 * Runs beforeFinish and then finish on the activity held by the ChangePasswordTask, in that order,
 * so the cleanup step runs before the screen closes.
 */
package com.obvetix.ilove.activity;

class DeferredFinishRunnable implements Runnable {
	final ChangePasswordTask activity;
	DeferredFinishRunnable(ChangePasswordTask a){
		this.activity = a;
	}
	@Override
	public void run() {
		this.activity.activity.beforeFinish(this.activity.activity);
		this.activity.activity.finish();
	}
}
