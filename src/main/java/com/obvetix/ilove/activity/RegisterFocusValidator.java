/*
 * Always checks the activity's account field with isValidAccount, whichever view lost focus. The
 * icon becomes visible either way and only its drawable differs. Gaining focus does nothing, so
 * the icon keeps the last result.
 */
package com.obvetix.ilove.activity;

import android.view.View;

import com.obvetix.ilove.R;

// 输入框失去焦点时校验输入内容，并显示对应的图标
class RegisterFocusValidator implements View.OnFocusChangeListener {
	final RegisterActivity activity;
	RegisterFocusValidator(RegisterActivity a){
		this.activity = a;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (! hasFocus){
			final String name = activity.accountInput.getText().toString();
			if (!activity.isValidAccount(name)) {
				activity.validationIcon.setVisibility(View.VISIBLE);
				activity.validationIcon.setImageResource(R.drawable.btn_loginkind_information);
			} else {
				activity.validationIcon.setVisibility(View.VISIBLE);
				activity.validationIcon.setImageResource(R.drawable.btn_loginkind_information_ok);
			}
		}
	}
}
