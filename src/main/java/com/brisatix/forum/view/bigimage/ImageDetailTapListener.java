/*
 * Closes ImageDetailActivity when a page's zoom view is tapped, reaching the activity through the
 * adapter that created this listener.
 */
package com.brisatix.forum.view.bigimage;

import android.view.View;

class ImageDetailTapListener implements OnViewTapListener {

	final ImageUrlPagerAdapter adapter;

	ImageDetailTapListener(ImageUrlPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		adapter.activity.close();
	}

}
