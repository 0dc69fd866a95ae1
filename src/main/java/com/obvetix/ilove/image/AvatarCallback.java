package com.obvetix.ilove.image;

import android.graphics.Bitmap;

/**
 * AvatarLoader may call this twice: first with the default avatar, then with the decoded one.
 */
public interface AvatarCallback {
    /**
     * Callback method, which might be called more than once per binding.
     *
     * @param uri    the image Uri
     * @param tag    the view tag
     * @param bitmap a decoded bitmap, or null if failed
     */
    public void onLoaded(String uri, Object tag, Bitmap bitmap);
}
