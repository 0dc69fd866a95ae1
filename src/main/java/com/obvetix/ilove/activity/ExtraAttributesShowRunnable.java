package com.obvetix.ilove.activity;

import android.view.View;

import com.brisatix.forum.common.ForumUtils;

class ExtraAttributesShowRunnable implements Runnable {
	final ExtraAttributesLoader loader;

	ExtraAttributesShowRunnable(ExtraAttributesLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		ContactDetailActivity activity = loader.activity;
		ForumUtils.addLabelViews(activity, activity.flowLayout, loader.extra);
		activity.extraAttributesView.setAttributes(loader.extra);
		activity.extraAttributesView.setVisibility(View.VISIBLE);
	}
}
