package com.obvetix.ilove.activity;

import android.graphics.Bitmap;

import com.obvetix.ilove.image.AvatarCallback;

/**
 * Puts the loaded avatar, or the default one, in the header and blurs it into the background.
 */
class AvatarLoadCallback implements AvatarCallback {
	final ContactDetailActivity activity;
	final String sex;

	AvatarLoadCallback(ContactDetailActivity activity, String sex) {
		this.activity = activity;
		this.sex = sex;
	}

	@Override
	public void onLoaded(String uri, Object tag, Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = activity.loadDefaultAvatar();
		}
		activity.avatarView.setImageBitmap(bitmap);
		activity.applyBlurBackground(bitmap);
	}
}
