/*
 * When the account field loses focus, its text is checked as an email address or a phone number,
 * and the icon beside the field shows either the right mark or the error mark.
 */
package com.obvetix.ilove.activity;

import android.view.View;

import com.obvetix.ilove.R;

class LoginFocusListener implements View.OnFocusChangeListener {

	final LoginActivity activity;

	LoginFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus changes nothing. After the first loss of focus, the icon stays visible and
		// only its image changes.
		if (!hasFocus) {
			String account = activity.emailPhoneInput.getText().toString();
			if (!activity.isEmail(account) && !activity.isPhoneNumber(account)) {
				activity.emailPhoneIcon.setVisibility(View.VISIBLE);
				activity.emailPhoneIcon.setImageResource(R.drawable.bind_error);
			} else {
				activity.emailPhoneIcon.setVisibility(View.VISIBLE);
				activity.emailPhoneIcon.setImageResource(R.drawable.bind_right);
			}
		}
	}

}
