/*
 * Holds the child views of one reply row so PersonalReplyAdapter can bind data without repeated
 * lookups. It is created once per inflated row and stored in that row's tag.
 */
package com.brisatix.forum.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.forum.view.CustomNetworkImageView;

class PersonalReplyViewHolder {
	TextView titleView;
	TextView contentView;
	CustomNetworkImageView avatarView;
	TextView nicknameView;
	TextView timeView;
	ImageView iconView;
	TextView fromView;
	final PersonalReplyAdapter owner;
	
	PersonalReplyViewHolder(PersonalReplyAdapter personalreplyadapter) {
		this.owner = personalreplyadapter;
	}
}
