/*
 * Forwards every click on the view it is attached to to GestureSetupActivity.openChangePass,
 * whichever view was clicked.
 */
package com.brisatix.activity;

import android.view.View;

class GestureSetupClickListener implements View.OnClickListener {

	final GestureSetupActivity activity;

	GestureSetupClickListener(final GestureSetupActivity arg) {
		activity = arg;
	}

	@Override
	public void onClick(View v) {
		activity.openChangePass();
	}
}
