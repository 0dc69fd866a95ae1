package com.obvetix.ilove.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvetix.ilove.chat.ClassicModeFragment;
import com.obvetix.ilove.chat.TestFragment;
import com.obvetix.ilove.chat.VisualizerFragment;

/**
 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SinglePersonPagerAdapter extends FragmentPagerAdapter {
    final SinglePersonActivity activity;

    public SinglePersonPagerAdapter(SinglePersonActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if (position == 0) {
            return new ClassicModeFragment();
        } else if (position == 1) {
            return new VisualizerFragment();
        } else if (position == 2) {
            return new TestFragment();
        } else {
            // Positions past 2 have no page.
            return null;
        }
    }

    @Override
    public int getCount() {
        // With a count of one, the pager only asks for position 0, so only ClassicModeFragment is
        // shown.
        return 1;
    }
}
