package com.obvetix.ilove.chat;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener{
	final TopicListAdapter adapter;
	PagerTouchListener(TopicListAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swipe refresh is turned off on every pager touch and back on at ACTION_UP or ACTION_CANCEL. Returning
		// false lets the pager still handle the event.
		adapter.fragment.swipeRefresh.setEnabled(false);
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			adapter.fragment.swipeRefresh.setEnabled(true);
			break;
		}
		return false;
	}
}
