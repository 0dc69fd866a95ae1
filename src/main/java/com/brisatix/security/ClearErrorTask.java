/*
 * Toasts, on the UI thread, the message of the exception SetPatternTask hit while erasing the
 * stored gesture pattern.
 */
package com.brisatix.security;

class ClearErrorTask implements Runnable {
	final SetPatternTask task;
	final Exception error;

	ClearErrorTask(SetPatternTask task, Exception error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public void run() {
		com.brisatix.forum.common.ForumUtils.showToast(task.activity, "清除手势密码出错（" + error.getMessage() + "）");
	}

}
