/*
 * Keeps ImageDetailActivity's dot indicators in step with the pager and ignores scroll callbacks.
 * It reads activity.indicators, which buildIndicators fills only when there are two or more
 * images.
 */
package com.brisatix.forum.view.bigimage;

import android.support.v4.view.ViewPager;

import com.brisatix.forum.R;

public final class PageIndicatorListener implements ViewPager.OnPageChangeListener {
	
	final ImageDetailActivity activity;
	
	public PageIndicatorListener(ImageDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int myPosition) {
		
		// With three images and page 1 selected, dot 1 gets the focused image and dots 0 and 2 get
		// the unfocused one.
		for (int i = 0; i < activity.indicators.length; i++) {
			activity.indicators[myPosition].setImageResource(R.drawable.page_indicator_focused);
			if (myPosition != i) {
				activity.indicators[i].setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

}
