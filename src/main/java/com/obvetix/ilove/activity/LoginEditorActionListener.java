/*
 * Editor action listener for the login form. The Done action starts a login attempt and is
 * reported as handled. Any other action returns false, so the default handling still runs.
 */
package com.obvetix.ilove.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

	final LoginActivity activity;

	LoginEditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		if (id == EditorInfo.IME_ACTION_DONE) {
			activity.attemptLogin();
			return true;
		}
		return false;
	}

}
