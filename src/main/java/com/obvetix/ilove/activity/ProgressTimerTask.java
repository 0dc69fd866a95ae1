/*
 * On each tick of the timer, counts elapsed ticks and, while programming, sends the next block.
 * Every 20th tick it posts a progress update to the UI thread, because the timer runs on a
 * background thread.
 */
package com.obvetix.ilove.activity;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final OadUpdateActivity activity;
	ProgressTimerTask(OadUpdateActivity a){
		this.activity = a;
	}
	@Override
	public void run() {
		activity.progress.elapsedTicks ++;
		
		if (activity.programming){
			activity.programBlock();
			// update ui
			if ((activity.progress.elapsedTicks % 20) == 0){
				activity.runOnUiThread(new TimerUiUpdater(this));
			}
		}
	}
}
