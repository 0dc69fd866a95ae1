/*
 * Decides off the main thread which photo size to request based on the Volley cache, then starts
 * the load on the main thread in onPostExecute. A fresh cached small image is shown first through
 * ImageFallbackListener, which afterwards fetches the medium one; otherwise the medium image is
 * requested directly.
 */
package com.obvetix.ilove.chat;

import android.os.AsyncTask;

import com.brisatix.forum.cache.RequestManager;

class ImageSizeTask extends AsyncTask<Void, Void, String> {

    final AlbumPhotoViewerFragment owner;

    ImageSizeTask(AlbumPhotoViewerFragment optionsMenu) {
        this.owner = optionsMenu;
    }

    // Picks the image size already held in the cache, medium by default.
    protected String pickImageSize(Void... params) {
        // Returns "small" only when the medium entry is missing or expired and the small entry is
        // present and fresh; every other case yields "medium".
        com.android.volley.Cache cache = RequestManager.getRequestQueue().getCache();
        String retType = "medium";
        com.android.volley.Cache.Entry cacheEntry = cache.get(owner.photo.mediumUrl);
        if (cacheEntry != null && !cacheEntry.isExpired()) {
            retType = "medium";
        } else {
            cacheEntry = cache.get(owner.photo.smallUrl);
            if (cacheEntry != null && !cacheEntry.isExpired()) {
                retType = "small";
            } else {
                retType = "medium";
            }
        }
        return retType;
    }

    protected void loadImage(String retType) {
        if ("medium".equals(retType)) {
            owner.imageLoader.get(owner.photo.mediumUrl, new ImageResponseListener(owner));
        } else if ("small".equals(retType)) {

            owner.imageLoader.get(owner.photo.smallUrl, new ImageFallbackListener(owner));
        } else {
            owner.imageLoader.get(owner.photo.mediumUrl, new ImageResponseListener(owner));
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // The cache lookup runs on the worker thread, while ImageLoader.get, which must run on the
        // main thread, is called from onPostExecute.
        return pickImageSize(params);
    }

    @Override
    protected void onPostExecute(String result) {
        loadImage(result);
    }
}
