/*
 * Runs the activity's updateProgress once ProgressTimerTask posts it to the UI thread.
 */
package com.obvetix.ilove.activity;

class TimerUiUpdater implements Runnable{
	final ProgressTimerTask task;
	TimerUiUpdater(ProgressTimerTask task){
		this.task = task;
	}
	@Override
	public void run() {
		task.activity.updateProgress();
	}
}
