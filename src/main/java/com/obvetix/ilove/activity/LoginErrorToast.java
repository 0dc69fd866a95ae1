/*
 * Runnable posted after a failed login. It closes the progress indicator and then shows the error
 * text as a short toast.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class LoginErrorToast implements Runnable {
	final LoginCallback callback;
	final String message;

	LoginErrorToast(LoginCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		callback.activity.dismissProgress();
		Toast.makeText(callback.activity, message, Toast.LENGTH_SHORT).show();
	}
}
