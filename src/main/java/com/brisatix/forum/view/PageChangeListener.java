package com.brisatix.forum.view;

import android.support.v4.view.ViewPager;

/**
 * Keeps the ad pager's dots and its auto-scroll position in step with the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final AdsPager pager;

	PageChangeListener(AdsPager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageSelected(int position) {
		// currentPage holds the next page AutoScrollTask shows, as it does after its own step.
		pager.currentPage = position + 1;
		pager.highlightDot(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
