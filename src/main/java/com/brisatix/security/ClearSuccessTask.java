/*
 * Toasts, on the UI thread, that SetPatternTask erased the stored gesture pattern.
 */
package com.brisatix.security;

class ClearSuccessTask implements Runnable {
	final SetPatternTask task;

	ClearSuccessTask(SetPatternTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		com.brisatix.forum.common.ForumUtils.showToast(task.activity, "清除手势密码成功");
	}

}
