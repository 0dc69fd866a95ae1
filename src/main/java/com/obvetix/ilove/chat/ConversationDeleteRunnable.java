/*
 * Runs on the UI thread after a thread deletion and hides the progress that onContextItemSelected
 * showed.
 */
package com.obvetix.ilove.chat;

import com.brisatix.forum.BaseActivity2;

class ConversationDeleteRunnable implements Runnable {
	
	final ConversationDeleteCallback callback;
	final BaseActivity2 activity;
	
	ConversationDeleteRunnable(ConversationDeleteCallback callback, BaseActivity2 activity) {
		this.callback = callback;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.hideProgress(activity);
	}
}
