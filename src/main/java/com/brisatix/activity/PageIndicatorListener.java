/*
 * When the pager settles on page 0 or 1, swaps the background of the activity's modeLayout to the
 * left or right indicator drawable. Scroll callbacks are left empty.
 */
package com.brisatix.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public class PageIndicatorListener implements OnPageChangeListener {
    final SingleModeActivity activity;

    public PageIndicatorListener(SingleModeActivity that) {
        activity = that;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages other than 0 and 1 leave the background unchanged.
        switch (position) {
            case 0:
                activity.modeLayout.setBackgroundResource(R.drawable.page_indicator_left);
                break;
            case 1:
                activity.modeLayout.setBackgroundResource(R.drawable.page_indicator_right);
                break;
        }
    }
}
