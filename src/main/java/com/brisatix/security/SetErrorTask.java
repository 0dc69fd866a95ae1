/*
 * Toasts, on the UI thread, the message of the exception SetNewPatternTask hit while saving the
 * new pattern.
 */
package com.brisatix.security;

class SetErrorTask implements Runnable {
	final SetNewPatternTask task;
	final Exception error;

	SetErrorTask(SetNewPatternTask task, Exception error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public void run() {
		com.brisatix.forum.common.ForumUtils.showToast(task.activity, "设置手势密码出错（" + error.getMessage() + "）");
	}

}
