/*
 * Runnable that builds an AudioRouter for the given voice file with its success and failure
 * callbacks, stores it in the activity's voicePlayer and starts it. The reference is stored before
 * start, so the activity holds the running player. Each run replaces the previous reference.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.audio.AudioRouter;

import java.io.File;

class StartVoicePlayerRunnable implements Runnable {
	final MessageListActivity activity;
	final File file;
	final String fileName;
	final Runnable onSuccess;
	final Runnable onFailure;

	StartVoicePlayerRunnable(MessageListActivity activity, File file, String fileName, Runnable onSuccess, Runnable onFailure) {
		this.activity = activity;
		this.file = file;
		this.fileName = fileName;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public void run() {
		activity.voicePlayer = new AudioRouter(activity, file, fileName, onSuccess, onFailure);
		activity.voicePlayer.start();
	}
}
