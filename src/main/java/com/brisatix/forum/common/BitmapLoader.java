package com.brisatix.forum.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the default avatar for a sex ("F" girl, anything else boy) from the app's assets.
 * Each image is decoded once and kept.
 */
public class BitmapLoader {

	private static BitmapLoader instance;

	private final Context context;
	private final Map<String, Bitmap> avatars = new HashMap<String, Bitmap>();

	private BitmapLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BitmapLoader getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapLoader(context);
		}
		return instance;
	}

	/**
	 * The listener gets the bitmap at once, keyed by sex, with the token passed back unchanged.
	 */
	public void load(String sex, Object token, LoadListener listener) {
		String key = "F".equalsIgnoreCase(sex) ? "F" : "M";
		Bitmap bitmap = avatars.get(key);
		if (bitmap == null) {
			bitmap = ForumUtils.loadAvatarAsset(context, key);
			if (bitmap != null) {
				avatars.put(key, bitmap);
			}
		}
		listener.onBitmapLoaded(sex, token, bitmap);
	}
}
