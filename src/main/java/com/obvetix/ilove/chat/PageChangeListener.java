/*
 * Keeps the bottom tabs in step with the pager: selecting page 0 to 3 checks the matching tab of
 * MessageTabFragment. Only page 0 lets the host activity swipe, pages 1 to 3 turn swiping off, and
 * any other position changes nothing.
 */
package com.obvetix.ilove.chat;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MessageTabFragment owner;
	
	public PageChangeListener(MessageTabFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPageScrollStateChanged(int dest) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		switch (pos) {
		case 0:
			owner.tabForum.setChecked(true);
			owner.host.setSwipeEnabled(true);
			break;
		case 1:
			owner.tabMessages.setChecked(true);
			owner.host.setSwipeEnabled(false);
			break;
		case 2:
			owner.tabWolkamo.setChecked(true);
			owner.host.setSwipeEnabled(false);
			break;
		case 3:
			owner.tabSettings.setChecked(true);
			owner.host.setSwipeEnabled(false);
		}
	}

}
