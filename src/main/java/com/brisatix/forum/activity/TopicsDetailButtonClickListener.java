/*
 * Delegates each click to the detail activity's sendReplyIfValid and does nothing else.
 */
package com.brisatix.forum.activity;

import android.view.View;

class TopicsDetailButtonClickListener implements View.OnClickListener {

	final TopicsDetailActivity activity;

	TopicsDetailButtonClickListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendReplyIfValid();
	}
}
