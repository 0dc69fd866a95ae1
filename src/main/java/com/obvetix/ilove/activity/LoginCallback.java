/*
 * Login listener that logs failures and posts each outcome to the login activity's handler.
 * LoginErrorToast and LoginSuccessRunnable then run on that handler's thread, not the caller's.
 * Other account events keep the NullAccountEventListener behavior.
 */
package com.obvetix.ilove.activity;

import android.util.Log;

import com.obvetix.ilove.background.NullAccountEventListener;

class LoginCallback extends NullAccountEventListener {
	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoginFailed(final String err) {
		Log.e(LoginActivity.TAG, "登陆失败：" + err);
		activity.handler.post(new LoginErrorToast(this, err));
	}

	@Override
	public void onLoginSuccess() {
		activity.handler.post(new LoginSuccessRunnable(this));
	}

}
