/*
 * Caches the child views of one online user row, so UserListAdapter can reuse a recycled row
 * through its tag without looking up each view again.
 */
package com.obvetix.ilove.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.view.RoundCustomNetworkImageView;

class UserViewHolder {

	final OnlineUserFragment owner;
	RoundCustomNetworkImageView avatar;
	TextView nameText;
	ImageView sexIcon;
	LinearLayout tagLayout;
	
	UserViewHolder(OnlineUserFragment owner) {
		this.owner = owner;
	}
	
}
