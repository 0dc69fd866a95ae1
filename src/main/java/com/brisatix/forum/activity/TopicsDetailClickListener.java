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
		case R.id.topic_hide_button:
			// 隐藏面板
			activity.optionsPanel.setVisibility(View.GONE);
			break;
		case R.id.topic_share_button:
			activity.shareTopicLink();
			break;
		case R.id.topic_delete_button:
			// Delete and report share deleteTopic and differ only by its boolean.
			activity.deleteTopic(false);
			break;
		case R.id.topic_report_button:
			activity.deleteTopic(true);
			break;
		}
	}

}
