/*
 * Runs on the background thread that ProfileFragment.startRefreshThread starts. It fetches the
 * account's ExtraAttributes and, on success, posts a PostRefreshRunnable to the fragment's handler
 * so labels are drawn on the main thread.
 */
package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.ExtraAttributes;

class RefreshTask implements Runnable {
	final ProfileFragment fragment;
	
	RefreshTask(ProfileFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		ExtraAttributes attrs = ExtraAttributes.getInstance(fragment.account.getBareAddress());
		// fetchAll is given a limit of 10 * 1000. When it returns false, nothing is posted and the
		// labels keep whatever onResume drew.
		if (attrs.fetchAll(10 * 1000)) {
			fragment.handler.post(new PostRefreshRunnable(this, attrs));
		}
	}

}
