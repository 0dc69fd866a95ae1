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
        com.android.volley.b cache = RequestManager.getRequestQueue().d();
        String retType = "medium";
        com.android.volley.c cacheEntry = cache.a(owner.photo.mediumUrl);
        if (cacheEntry != null && !cacheEntry.a()) {
            retType = "medium";
        } else {
            cacheEntry = cache.a(owner.photo.smallUrl);
            if (cacheEntry != null && !cacheEntry.a()) {
                retType = "small";
            } else {
                retType = "medium";
            }
        }
        return retType;
    }

    protected void loadImage(String retType) {
        if ("medium".equals(retType)) {
            owner.imageLoader.a(owner.photo.mediumUrl, new ImageResponseListener(owner));
        } else if ("small".equals(retType)) {

            owner.imageLoader.a(owner.photo.smallUrl, new ImageFallbackListener(owner));
        } else {
            owner.imageLoader.a(owner.photo.mediumUrl, new ImageResponseListener(owner));
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return pickImageSize(params);
    }

    @Override
    protected void onPostExecute(String result) {
        loadImage(result);
    }
}
