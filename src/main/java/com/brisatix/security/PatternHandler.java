/*
 * Clears the drawing on the UI thread when DelayedResetTask's message arrives, holding the
 * activity weakly and doing nothing once it is gone.
 */
package com.brisatix.security;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PatternHandler extends Handler {
	private WeakReference<LockActivity> activityRef;

	public PatternHandler(LockActivity activity) {
		activityRef = new WeakReference<LockActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		LockActivity activity = activityRef.get();
		if (activity != null) {
			activity.lockPatternView.clearPattern();
		}
	}
}
