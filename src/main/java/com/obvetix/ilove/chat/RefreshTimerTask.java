/*
 * Runs on the Timer thread and sets the fragment's topicsDone flag. If the fragment still has an
 * activity, it then posts UiRefreshRunnable to the UI thread.
 */
package com.obvetix.ilove.chat;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

	final TopicListFragment owner;
	RefreshTimerTask(TopicListFragment ownerIn) {
		owner = ownerIn;
	}

	@Override
	public void run() {
		owner.topicsDone = true;
		if (owner.getActivity() != null) {
			owner.getActivity().runOnUiThread(new UiRefreshRunnable(this));
		}	
	}
}
