package com.obvetix.ilove.chat;

import android.graphics.Bitmap;

class ImageFallbackListener implements com.android.volley.toolbox.u_2 {

    final AlbumPhotoViewerFragment owner;

    ImageFallbackListener(AlbumPhotoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.android.volley.ab arg0) {

    }

    // Shows the small image, then loads the medium one.
    @Override
    public void a(com.android.volley.toolbox.t arg0, boolean arg1) {
        Bitmap bitmap = arg0.b();
        if (bitmap != null && !owner.isLoading && owner.zoomHelper != null
                && owner.imageView != null) {
            owner.imageView.setImageBitmap(bitmap);
            owner.zoomHelper.i();
            owner.imageLoader.a(owner.photo.mediumUrl,
                    new ImageResponseListener(owner));
        }
    }

}
