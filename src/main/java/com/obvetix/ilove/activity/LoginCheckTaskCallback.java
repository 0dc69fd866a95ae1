package com.obvetix.ilove.activity;

import com.obvetix.ilove.cache.TaskCallback;

/**
 * Hands the result of the login check to the web page.
 */
class LoginCheckTaskCallback implements TaskCallback {
	final WebViewActivity activity;

	LoginCheckTaskCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(Integer progress) {
	}

	@Override
	public void onSuccess(String result) {
		activity.onLoginCheckDone(false, null);
	}

	@Override
	public void onError(String result) {
		activity.onLoginCheckDone(true, result);
	}
}
