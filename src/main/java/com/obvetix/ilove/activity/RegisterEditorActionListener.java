/*
 * Starts registration when the keyboard's Done action is pressed. It returns true only for that
 * action, so other actions keep their default handling.
 */
package com.obvetix.ilove.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegisterEditorActionListener implements
		android.widget.TextView.OnEditorActionListener {
	final RegisterActivity activity;
	RegisterEditorActionListener(RegisterActivity a){
		this.activity = a;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE){
			activity.attemptRegister();
			
			handled = true;
		}
		return handled;
	}
}
