package com.brisatix.forum.common;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that BitmapLoader loaded for the token the caller gave it.
 */
public interface LoadListener {
	void onBitmapLoaded(String key, Object token, Bitmap bitmap);
}
