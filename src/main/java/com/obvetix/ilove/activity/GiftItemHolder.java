/*
 * View holder stored as a gifts list row's tag. It keeps that row's child views so
 * GiftContactsAdapter can refill recycled rows without calling findViewById again.
 */
package com.obvetix.ilove.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.view.RoundCustomNetworkImageView;

class GiftItemHolder {

	final GiftsListMoreActivity activity;

	View rootView;
	RoundCustomNetworkImageView avatar;
	TextView nameText;
	TextView contentText;
	TextView timeText;
	RoundCustomNetworkImageView photo;
	ImageView statusIcon;
	LinearLayout container;

	GiftItemHolder(GiftsListMoreActivity activity) {
		this.activity = activity;
	}

}
