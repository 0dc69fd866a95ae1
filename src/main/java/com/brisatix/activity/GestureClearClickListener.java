package com.brisatix.activity;

import android.view.View;

class GestureClearClickListener implements View.OnClickListener {

	final GestureSetupActivity activity;

	GestureClearClickListener(final GestureSetupActivity arg) {
		activity = arg;
	}

	@Override
	public void onClick(View v) {
		activity.openClearPass();
	}
}
