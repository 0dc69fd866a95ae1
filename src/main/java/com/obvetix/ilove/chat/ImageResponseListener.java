package com.obvetix.ilove.chat;

import android.graphics.Bitmap;

class ImageResponseListener implements com.android.volley.toolbox.u_2 {

    final AlbumPhotoViewerFragment owner;

    ImageResponseListener(AlbumPhotoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.android.volley.ab arg0) {

    }

    @Override
    public void a(com.android.volley.toolbox.t container, boolean isImmediate) {
        Bitmap bitmap = container.b();
        if (bitmap != null && !owner.isLoading && owner.zoomHelper != null
                && owner.imageView != null) {
            owner.imageView.setImageBitmap(bitmap);
            owner.zoomHelper.i();
        }
    }
}
