/*
 * Holds one conversation row's views; createView fills them once and stores the holder as the
 * row's tag for bindView to reuse.
 */
package com.brisatix.forum.activity;

import android.widget.TextView;

import com.brisatix.forum.view.CustomNetworkImageView;

class PrivateMessageViewHolder {
    TextView nameView;
    TextView timeView;
    TextView contentView;
    CustomNetworkImageView avatarView;

    final PrivateMessageAdapter adapter;

    PrivateMessageViewHolder(PrivateMessageAdapter owner) {
        adapter = owner;
    }
}
