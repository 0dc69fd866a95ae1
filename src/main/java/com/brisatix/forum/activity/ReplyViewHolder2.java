/*
 * Holds cached child views for one reply row; createView fills nickname, avatar, sexIcon, time and
 * content for the parent row, or summary and background for a reply row, leaving the rest null.
 */
package com.brisatix.forum.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.view.CustomNetworkImageView;

class ReplyViewHolder2 {
	final ReplyListAdapter adapter;
	CustomNetworkImageView avatar;
	LinearLayout background;

	TextView content;
	TextView nickname;
	ImageView sexIcon;
	TextView summary;
	TextView time;

	ReplyViewHolder2(ReplyListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
