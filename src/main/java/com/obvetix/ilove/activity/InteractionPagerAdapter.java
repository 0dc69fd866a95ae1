package com.obvetix.ilove.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvetix.ilove.chat.ConversationListFragment;
import com.obvetix.ilove.chat.OnlineUserFragment;

/**
 * Page 0 lists online users (the activity's presenter), page 1 the conversations.
 */
class InteractionPagerAdapter extends FragmentPagerAdapter {
    final WolkamoInteractionSelectActivity activity;

    InteractionPagerAdapter(WolkamoInteractionSelectActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            activity.presenter = new OnlineUserFragment();
            return activity.presenter;
        }
        return new ConversationListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
