/*
 * Caches one conversation row's views, filled once in ConversationAdapter.newView and read back
 * from the view tag in bindView.
 */
package com.obvetix.ilove.chat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ConversationViewHolder {
	
	public ImageView avatar;
	
	public TextView title;
	
	public TextView status;
	
	public TextView unreadBadge;
	
	public TextView summary;
	
	public TextView timeLabel;
	
	public RelativeLayout background;
	
	final ConversationListFragment fragment;
	
	ConversationViewHolder(ConversationListFragment fragment) {
		this.fragment = fragment;
	}
}
