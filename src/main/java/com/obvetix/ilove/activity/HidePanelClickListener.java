/*
 * Click listener that only collapses the chat screen's extra panel; the clicked view itself is not
 * used.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener {
	final MessageListActivity activity;

	HidePanelClickListener(MessageListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.extraPanel.setVisibility(View.GONE);
	}
}
