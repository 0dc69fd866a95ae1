/*
 * Receives the unread-count event through the listener passed to deleteThreadMessageAsync. It
 * waits 500 ms on the calling thread, then hides the delete progress on the UI thread, unless the
 * fragment has left its activity.
 */
package com.obvetix.ilove.chat;

import android.os.SystemClock;

import com.brisatix.forum.BaseActivity2;
import com.obvetix.ilove.background.NullAccountEventListener;

class ConversationDeleteCallback extends NullAccountEventListener {
	
	final ConversationListFragment fragment;
	
	ConversationDeleteCallback(ConversationListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onUnreadCount(long thread_id, String peerJid) {
		SystemClock.sleep(500);
		BaseActivity2 baseActivity = (BaseActivity2) fragment.getActivity();
		if (baseActivity == null) {
			return;
		}
		baseActivity.runOnUiThread(new ConversationDeleteRunnable(this, baseActivity));
	}
}
