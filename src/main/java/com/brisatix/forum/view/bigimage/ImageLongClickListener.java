/*
 * On a long press, records the pressed ZoomImageView as the activity's currentView and shows the
 * save menu dialog. The dialog is built on the first press and reused after that. Returning true
 * consumes the press.
 */
package com.brisatix.forum.view.bigimage;

import android.view.View;

import com.brisatix.forum.R;
import com.brisatix.forum.dialog.ListDialogFragment;

class ImageLongClickListener implements View.OnLongClickListener {

	final ImageUrlPagerAdapter adapter;
	
	
	ImageLongClickListener(
			ImageUrlPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		adapter.activity.currentView = (ZoomImageView) view;
		
		if (adapter.activity.dialog == null) {
			adapter.activity.dialog = ListDialogFragment.newInstance(adapter.activity, adapter.activity.initialPosition, R.string.title_menu,
					adapter.activity.options, adapter.activity.menuItems);
		}
		adapter.activity.dialog.show(adapter.activity.getSupportFragmentManager(), null);
		return true;
	}

}
