/*
 * LRU memory cache of avatar bitmaps whose size is counted in bytes, so the maxSize AvatarLoader
 * passes in is a byte budget.
 */
package com.obvetix.ilove.image;

import android.graphics.Bitmap;
import android.util.LruCache;

class AvatarCache extends LruCache<String, Bitmap> {
    final AvatarLoader loader;

    AvatarCache(AvatarLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    protected int sizeOfBitmap(String url, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }
}
