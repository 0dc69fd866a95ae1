package com.obvetix.ilove.activity;

import com.obvetix.ilove.cache.GetYunbiMeiliTask;
import com.obvetix.ilove.cache.TaskCallback;

/**
 * Shows the refreshed details of ContactDetailActivity's contact; element 1 is the status text.
 */
class YunbiMeiliCallback implements TaskCallback {
	final ContactDetailActivity activity;

	YunbiMeiliCallback(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(Integer progress) {
	}

	@Override
	public void onSuccess(String result) {
		try {
			String[] details = GetYunbiMeiliTask.parseYunbiMeili(result);
			activity.setStatus(details[1]);
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(String result) {
	}
}
