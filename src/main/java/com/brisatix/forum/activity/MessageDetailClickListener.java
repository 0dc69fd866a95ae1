/*
 * Click handler that forwards every click on its view to the message detail activity's
 * onSendClicked.
 */
package com.brisatix.forum.activity;

import android.view.View;

class MessageDetailClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSendClicked();

	}

}
