package com.obvetix.ilove.activity;

import com.brisatix.forum.dialog.ProgressCancelListener;
import com.brisatix.forum.dialog.ProgressDialogFragment;

/**
 * Cancelling the login check closes the web page.
 */
class LoginDialogListener implements ProgressCancelListener {
	final WebViewActivity activity;

	LoginDialogListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressCancelled(ProgressDialogFragment progressDlg) {
		activity.finish();
	}
}
