/*
 * Compresses each picked image file, then switches to the UI thread to either start the uploads or
 * report failure.
 */
package com.brisatix.forum.activity;

import android.net.Uri;

import com.brisatix.forum.common.ForumUtils;

import java.util.List;

class UploadCheckTask implements Runnable {

	final List uris;
	final TopicCommitActivity activity;
	
	UploadCheckTask(TopicCommitActivity activity, List uris) {
		this.activity = activity;
		this.uris = uris;
	}
	
	@Override
	public void run() {
		boolean compresssSuccess = true;

		// Runs over imageCount entries rather than uris.size(), so uris must hold at least that
		// many; it stops at the first file that fails to compress, leaving later files untouched.
		for (int i = 0; i < activity.imageCount; ++i) {
			if (!ForumUtils.compressImageFile(activity, (Uri) uris.get(i))) {
				compresssSuccess = false;
				break;
			}
		}
		
		if (compresssSuccess) {
			activity.runOnUiThread(new UploadFilesTask(this));
		} else {
			activity.runOnUiThread(new UploadFailedTask(this));
		}
	}
}
