/*
 * Attached to input fields of RegisterActivity, and the cast requires every view it is set on to
 * be an EditText.
 */
package com.obvetix.ilove.activity;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框得到焦点时隐藏提示，失去焦点时重新显示。提示信息暂存在输入框的tag上。
 */
class HintFocusListener implements View.OnFocusChangeListener {
	
	final RegisterActivity activity;
	HintFocusListener(RegisterActivity a){
		this.activity = a;
	}
	
	@Override
	public void onFocusChange(View v, boolean fordget){
		final EditText textView = (EditText) v;
		if(fordget == true){
			textView.setTag(textView.getHint().toString());
			textView.setHint("");
		}else{
			// The tag is set only when focus is gained, so this relies on the field having gained
			// focus before it loses it.
			textView.setHint(textView.getTag().toString());
		}
	}
}
