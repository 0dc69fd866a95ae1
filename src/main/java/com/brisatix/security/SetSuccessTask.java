/*
 * Toasts, on the UI thread, that SetNewPatternTask saved the new gesture pattern.
 */
package com.brisatix.security;

class SetSuccessTask implements Runnable {
	final SetNewPatternTask task;

	SetSuccessTask(SetNewPatternTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		com.brisatix.forum.common.ForumUtils.showToast(task.activity, "设置手势密码成功");
	}

}
