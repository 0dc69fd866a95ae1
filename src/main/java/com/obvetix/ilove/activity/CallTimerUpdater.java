/*
 * Formats the session's elapsed seconds as zero-padded minutes and seconds and shows them after
 * the chat_time label in the call screen's time view.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.R;

class CallTimerUpdater implements Runnable {

	final CallTimerTask task;

	CallTimerUpdater(CallTimerTask callTimerTask) {
		this.task = callTimerTask;
	}

	@Override
	public void run() {

		// 下面是计时相关的，用于显示通话的时长
		int count = task.activity.session.getElapsedSeconds();
		// For example, 125 seconds gives min 2 and sec 5, shown as "02:05". Minutes are not
		// capped, so 100 minutes shows as "100:00".
		int min = count / 60;
		int sec = count % 60;
		String timeStr = "";

		if (min > 9) {
			timeStr = min + ":";
		} else {
			timeStr = "0" + min + ":";
		}
		if (sec > 9) {
			timeStr += sec;
		} else {
			timeStr += "0" + sec;
		}
		task.activity.timeView.setText(task.activity.getString(R.string.chat_time) + timeStr);

	}

}
