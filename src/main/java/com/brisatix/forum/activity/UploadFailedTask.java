/*
 * Runs on the UI thread after a compression failure and calls the compose activity's
 * onPostFailure.
 */
package com.brisatix.forum.activity;

class UploadFailedTask implements Runnable {

	final UploadCheckTask task;
	
	UploadFailedTask(UploadCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.onPostFailure();
	}
}
