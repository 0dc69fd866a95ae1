/*
 * Each click calls the detail activity's loadReplies; the clicked view itself is never inspected.
 */
package com.brisatix.forum.activity;

import android.view.View;

class TopicsDetailRefreshClickListener implements View.OnClickListener {

	final TopicsDetailActivity activity;

	TopicsDetailRefreshClickListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadReplies();
	}
}
