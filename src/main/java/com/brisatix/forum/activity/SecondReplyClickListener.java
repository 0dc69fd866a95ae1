/*
 * Submits a second-level reply on click, but only when the activity's parent reply has a non-null
 * rid.
 */
package com.brisatix.forum.activity;

import android.view.View;

//子回复点击
class SecondReplyClickListener implements View.OnClickListener {
	
	final TopicsSecondReplyActivity activity;
	
	SecondReplyClickListener (TopicsSecondReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.parentReply.rid != null) {
			activity.submitReply();
		}
	}

}
