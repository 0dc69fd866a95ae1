/*
 * Finishes ContactImageActivity on any tap of the zoom view that onCreate attaches this listener
 * to.
 */
package com.brisatix.forum.view.bigimage;

import android.view.View;

class ContactImageTapListener implements OnViewTapListener {

	final ContactImageActivity activity;
	ContactImageTapListener(ContactImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		activity.finish();
		
	}

}
