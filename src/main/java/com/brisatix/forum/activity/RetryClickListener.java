/*
 * Click handler for a retry control that asks PersonalTopicActivity to reload its data through
 * refreshData().
 */
package com.brisatix.forum.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final PersonalTopicActivity owner;

	RetryClickListener(PersonalTopicActivity topicsActivity) {
		this.owner = topicsActivity;
	}

	@Override
	public void onClick(View v) {
		owner.refreshData();
	}
}
