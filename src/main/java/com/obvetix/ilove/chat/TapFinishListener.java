/*
 * A tap on the photo closes the activity that hosts an AlbumPhotoViewerFragment, by calling finish
 * on that fragment's activity.
 */
package com.obvetix.ilove.chat;

import android.view.View;

import com.brisatix.forum.view.bigimage.OnViewTapListener;

class TapFinishListener implements OnViewTapListener {

    final AlbumPhotoViewerFragment owner;

    TapFinishListener(AlbumPhotoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        owner.getActivity().finish();
    }

}
