/*
 * Forwards every click on its view to the events list activity's startRefresh and does nothing
 * else.
 */
package com.brisatix.forum.activity;

import android.view.View;

class EventsListClickListener implements View.OnClickListener {
	
	final EventsListActivity activity;
	
	EventsListClickListener(EventsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.startRefresh();
	}
}
