/*
 * Stores the radio-group choice as a gender code on the activity: "M" for radioMan and "F" for
 * radioWoman. Any other id leaves gender unchanged.
 */
package com.obvetix.ilove.activity;

import android.widget.RadioGroup;

import com.obvetix.ilove.R;

/**
 * 性别选择的监听器
 */
class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
	final RegisterInfoActivity activity;
	GenderCheckListener(RegisterInfoActivity a){
		this.activity = a;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioMan:
			this.activity.gender = "M";
			break;
		case R.id.radioWoman:
			this.activity.gender = "F";
			break;
		}
	}
}
