package com.obvetix.ilove.dialog;

import com.brisatix.forum.dialog.ProgressCancelListener;
import com.brisatix.forum.dialog.ProgressDialogFragment;

/**
 * The forum's loading dialog under the name the app's screens use.
 */
public class LoadingDialog extends ProgressDialogFragment {

	public static LoadingDialog newInstance(String title, ProgressCancelListener listener) {
		LoadingDialog dialog = new LoadingDialog();
		dialog.setArguments(ProgressDialogFragment.newInstance(title).getArguments());
		dialog.setListener(listener);
		return dialog;
	}
}
