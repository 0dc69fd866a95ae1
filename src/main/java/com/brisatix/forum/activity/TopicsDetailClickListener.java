package com.brisatix.forum.activity;

import android.view.View;

import com.brisatix.forum.R;

class TopicsDetailClickListener implements View.OnClickListener {
	
	final TopicsDetailActivity activity;
	
	TopicsDetailClickListener (TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		// The panel is hidden before any action, so every button, including hide, closes it.
		activity.optionsPanel.setVisibility(View.GONE);
		switch (vid) {
		// The cases are the views that bindViews gives this listener.
		case R.id.bottom_bar:
			// 隐藏面板
			activity.optionsPanel.setVisibility(View.GONE);
			break;
		case R.id.share_icon:
			activity.shareTopicLink();
			break;
		case R.id.comment_icon:
			// WeChat friends and moments share shareTopic and differ only by its boolean.
			activity.shareTopic(false);
			break;
		case R.id.more_icon:
			activity.shareTopic(true);
			break;
		}
	}

}
