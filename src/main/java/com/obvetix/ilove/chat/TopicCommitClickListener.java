/*
 * Opens the topic posting screen for the forum's current section; when no section is current, the
 * click does nothing.
 */
package com.obvetix.ilove.chat;

import android.view.View;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.activity.TopicCommitActivity;

class TopicCommitClickListener implements View.OnClickListener {

    final MessageTabFragment owner;

    TopicCommitClickListener(MessageTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ForumManager fm = ForumManager.getInstance(owner.application);
        if (fm.getSectionCurrent() != null)
            TopicCommitActivity.start(owner.getActivity(), fm.getSectionCurrent(), null);
    }

}
