/*
 * Caches the name and avatar views of one player row so PlayerOnlineAdapter can refill it.
 */
package com.brisatix.activity;

import android.widget.ImageView;
import android.widget.TextView;

class PlayerViewHolder {
    final PlayerOnlineAdapter adapter;
    TextView nameView;
    ImageView avatarView;

    PlayerViewHolder (PlayerOnlineAdapter a) {
        adapter = a;
    }
}
