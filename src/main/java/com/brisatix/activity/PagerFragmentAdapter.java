/*
 * Feeds a ViewPager from a caller-supplied list of fragments, one page per element in list order.
 */
package com.brisatix.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is held by reference, so later changes the caller makes to it change the pages
        // reported here.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegates to the base class, which reports each page as unchanged, so
        // notifyDataSetChanged does not recreate existing pages.
        return super.getItemPosition(object);
    }
}
