/*
 * When a bottom tab is checked, maps it to a page index from 0 to 3, moves MessageTabFragment's
 * pager there, tells the host which tab is selected and refreshes the options menu.
 */
package com.obvetix.ilove.chat;

import android.widget.RadioGroup;

import com.obvetix.ilove.R;

public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	final MessageTabFragment owner;
	
	public RadioCheckListener(MessageTabFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that matches no case keeps index 0, the forum page.
		int index = 0;
		switch (checkedId) {
		case R.id.tab_forum:
			index = 0;
			break;
		case R.id.tab_messages:
			index = 1;
			break;
		case R.id.tab_wolkamo:
			index = 2;
			break;
		case R.id.tab_about:
			index = 3;
			break;
		}
		// Every tab except the first resets the funbar state.
		if (index != 0) { // 做状态检测
			owner.resetFunbarState();
		}
		// Passing false moves to the page without the scroll animation.
		owner.viewPager.setCurrentItem(index, false);
		owner.host.selectTab(index);
		owner.getActivity().invalidateOptionsMenu();
	}

}
