/*
 * Starts one upload for each of the first imageCount Uris, using each Uri's path directly as a
 * File path.
 */
package com.brisatix.forum.activity;

import android.net.Uri;

import java.io.File;

class UploadFilesTask implements Runnable {

	final UploadCheckTask task;
	
	UploadFilesTask(UploadCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < task.activity.imageCount; ++i) {
			Uri uri = (Uri) task.uris.get(i);
			String path = uri.getPath();
			File file = new File(path);
			
			task.activity.uploadFile(file);
		}
	}
}
