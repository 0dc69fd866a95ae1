/*
 * Routes Main_start's button clicks by view id. The more and advance buttons act according to
 * contentFragment's current state, and the home and drawer buttons toggle the sliding menu.
 */
package com.brisatix.activity;

import android.view.View;

import com.brisatix.forum.ForumManager;
import com.obvetix.ilove.activity.ContactsActivity;

class MainStartClickListener implements View.OnClickListener {
	
	final Main_start mainActivity;

	MainStartClickListener(final Main_start arg) {
		mainActivity = arg;
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more || v.getId() == R.id.advance)
		{
			// State 0 sets the bottom icon from the forum's column count and advances the
			// fragment, 1 opens contacts, 3 opens settings, and any other state does nothing.
			switch (mainActivity.contentFragment.getState())
			{
			case 0:
				if (ForumManager.getInstance(mainActivity.getApplication()).getColumnCount() == 1)
					mainActivity.bottomIcon.setImageResource(R.drawable.block_list);
				else
					mainActivity.bottomIcon.setImageResource(R.drawable.block_grid);
				mainActivity.contentFragment.advance();
				break;
			case 1:
				// When the menu is visible, showTab is called with the state value first, which is
				// 1 in this case.
				if (mainActivity.menuVisible)
					mainActivity.showTab(mainActivity.contentFragment.getState());
				ContactsActivity.start(mainActivity);
				
				break;
			case 3:
				SettingSetupActivity.launch(mainActivity);
	        	
				break;
			}
		}

		if (v.getId() == R.id.home || v.getId() == R.id.drawer)
			mainActivity.getSlidingMenu().toggle();
	}
}
