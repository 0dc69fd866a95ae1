/*
 * Groups the name, letter, avatar and layout views of one contact entry so code can reach them
 * without looking them up again.
 */
package com.obvetix.ilove.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ContactViewHolder {
	public TextView tvName;
	public TextView tvLetter;
	public ImageView avatar;
	public RelativeLayout rlayout;
	public LinearLayout tagLayout;

	/**
	 * Set once by the constructor; never reassigned.
	 */
	final ContactsFragment owner;

	ContactViewHolder(ContactsFragment owner) {
		this.owner = owner;
	}
}
