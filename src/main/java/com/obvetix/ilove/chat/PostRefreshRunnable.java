/*
 * Runs on the main thread after RefreshTask posts it, and rebuilds the ProfileFragment's tagFlow
 * label views from the fetched attributes.
 */
package com.obvetix.ilove.chat;

import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.background.ExtraAttributes;

class PostRefreshRunnable implements Runnable {
	final RefreshTask parent;
	final ExtraAttributes data;
	
	PostRefreshRunnable(RefreshTask parent, ExtraAttributes data){
		this.parent = parent;
		this.data = data;
	}
	
	@Override
	public void run() {
		// Skipped when the fragment is detached, because getActivity() then returns null and the
		// label views need a context.
		if (parent.fragment.getActivity() != null) {
			ForumUtils.addLabelViews(parent.fragment.getActivity(), parent.fragment.tagFlow, data);
		}
	}

}
