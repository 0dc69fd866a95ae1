/*
 * Handles both buttons of the forget dialog: only the positive one erases the stored pattern and
 * opens the main screen, while the negative one just lets the dialog close.
 */
package com.brisatix.security;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final LockActivity activity;

	ConfirmClickListener(LockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.disableAndReset();
			activity.gotoMain();
		}
	}
}
