/*
 * A tap on the zoomable image closes the activity that hosts the ImageViewerFragment, through its
 * finishActivity method.
 */
package com.obvetix.ilove.chat;

import android.view.View;

import com.brisatix.forum.view.bigimage.OnViewTapListener;

class ImageTapListener implements OnViewTapListener {
	
	final ImageViewerFragment owner;
	
	ImageTapListener(ImageViewerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		owner.finishActivity();
	}
}
