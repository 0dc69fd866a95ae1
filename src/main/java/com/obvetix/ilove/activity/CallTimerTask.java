/*
 * Timer task that, on each run from the timer's thread, posts a call-duration display update to
 * the UI thread.
 */
package com.obvetix.ilove.activity;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {

	final InteractionActivity activity;

	CallTimerTask(InteractionActivity mActivity) {
		this.activity = mActivity;
	}

	@Override
	public void run() {
		// 通讯过程中的计时
		activity.runOnUiThread(new CallTimerUpdater(this));
	}

}
