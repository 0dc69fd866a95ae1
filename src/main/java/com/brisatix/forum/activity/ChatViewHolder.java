/*
 * Holds the views of one chat row and opens the contact detail screen when its avatar is tapped,
 * using the row position that bindView stored last.
 */
package com.brisatix.forum.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.activity.ContactDetailActivity;
import com.obvetix.ilove.background.Account;

class ChatViewHolder implements View.OnClickListener {
    CustomNetworkImageView avatarView;
    int position;
    LinearLayout timeContainer;
    View bubbleView;
    TextView timeView;
    TextView contentView;

    final ChatMessageAdapter adapter;

    ChatViewHolder(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Type 1 rows belong to the signed-in user, so that profile comes from Account; other rows
        // use the adapter's otherUser email and sex.
        if (adapter.getItemViewType(position) == 1) {
            Account acc = Account.getInstance(this.adapter.activity.getApplication());
            ContactDetailActivity.startWithJidAndSex(this.adapter.activity, acc.getBareAddress(), acc.getSex());
        } else {
            ContactDetailActivity.startWithJidAndSex(this.adapter.activity, adapter.otherUser.email, adapter.otherUser.sex);
        }
    }
}
