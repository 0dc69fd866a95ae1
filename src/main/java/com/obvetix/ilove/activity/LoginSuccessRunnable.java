/*
 * Runnable posted after a successful login. It closes the progress indicator, and if a destination
 * intent was set it starts that intent and hides the keyboard. The login screen is finished in
 * both cases.
 */
package com.obvetix.ilove.activity;

import com.brisatix.forum.common.ForumUtils;

class LoginSuccessRunnable implements Runnable {
	final LoginCallback callback;

	LoginSuccessRunnable(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.dismissProgress();
		if (callback.activity.destIntent != null) {
			callback.activity.startActivity(callback.activity.destIntent);
			ForumUtils.hideKeyboard(callback.activity);
			callback.activity.finish();
		} else {
			callback.activity.finish();
		}
	}
}
