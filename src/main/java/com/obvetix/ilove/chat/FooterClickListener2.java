/*
 * Makes a tap on the topic list footer call the fragment's loadMore to request another page.
 */
package com.obvetix.ilove.chat;

import android.view.View;

class FooterClickListener2 implements View.OnClickListener {
	final TopicListFragment fragment;

	FooterClickListener2(TopicListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadMore();
	}
}
