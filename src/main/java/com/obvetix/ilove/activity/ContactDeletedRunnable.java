package com.obvetix.ilove.activity;

import android.app.Activity;

import com.brisatix.forum.common.ToastUtils;

/**
 * A null error closes the detail screen with RESULT_OK; otherwise the error is shown.
 */
class ContactDeletedRunnable implements Runnable {
	final DeleteContactCallback callback;
	final String error;

	ContactDeletedRunnable(DeleteContactCallback callback, String error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		ContactDetailActivity activity = callback.activity;
		activity.hideProgress(activity);
		if (error == null) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			ToastUtils.showToast(activity, "删除联系人失败", error, 0, true);
		}
	}
}
