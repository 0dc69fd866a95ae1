/*
 * Whenever a popup window is dismissed, sets TopicCommitActivity's window alpha back to 1.0, so
 * the window is fully opaque again.
 */
package com.brisatix.forum.activity;

import android.widget.PopupWindow;

import com.brisatix.forum.common.ForumUtils;

class CommitDismissListener implements
		PopupWindow.OnDismissListener {

	final TopicCommitActivity owner;

	CommitDismissListener(TopicCommitActivity paramTopicCommitActivity) {
		this.owner = paramTopicCommitActivity;
	}

	@Override
	public void onDismiss() {
		ForumUtils.setWindowAlpha(1.0F, this.owner);
	}
}
