/*
 * Holds one image's name, size, URI, an optional decoded bitmap and a loader id, with state
 * recording how far loading has got.
 */
package com.brisatix.forum.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageInfo {

	public static enum LoadingState {
		URI_ONLY, COMPLETED, CANCELED
	}

	public String name;
	public long size;
	public Uri uri;
	public Bitmap bitmap = null;
	public int loaderId;

	public LoadingState state;
}
