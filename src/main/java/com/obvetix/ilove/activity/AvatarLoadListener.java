/*
 * Receives the result of an avatar load and shows the bitmap in the call screen's peer avatar
 * view. A null bitmap leaves the current image in place.
 */
package com.obvetix.ilove.activity;

import android.graphics.Bitmap;

import com.obvetix.ilove.image.AvatarCallback;

class AvatarLoadListener implements AvatarCallback {

	final InteractionActivity activity;

	AvatarLoadListener(InteractionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(String requestUrl, Object bindData, Bitmap loadedBitmap) {
		if (loadedBitmap != null) {
			activity.peerAvatarView.setImageBitmap(loadedBitmap);
		}
	}

}
