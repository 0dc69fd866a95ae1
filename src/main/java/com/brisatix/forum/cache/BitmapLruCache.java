/*
 * Acts as Volley's in-memory image cache. getBitmap and putBitmap go straight to the LRU map keyed
 * by URL, and sizeOf charges each entry its pixel byte count, so maxSize is a budget in bytes
 * rather than an entry count.
 */
package com.brisatix.forum.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public Bitmap getBitmap(String url) {
		
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {

		put(url, bitmap);
	}
    protected int bitmapSize (String url, Bitmap bitmap) {

        // Row stride times row count. For example, 400-byte rows times 50 rows charges 20000 bytes
        // against maxSize.
        return bitmap.getRowBytes() * bitmap.getHeight();

    }
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}
}
