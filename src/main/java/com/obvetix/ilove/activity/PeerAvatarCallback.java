/*
 * Puts a loaded avatar bitmap into the pay fragment's peer avatar view, reached through the peer
 * loader callbacks; jid and viewId are ignored.
 */
package com.obvetix.ilove.activity;

import android.graphics.Bitmap;

import com.obvetix.ilove.image.AvatarCallback;

class PeerAvatarCallback implements AvatarCallback {

    final PeerProfileLoaderCallbacks parent;

    PeerAvatarCallback(PeerProfileLoaderCallbacks parent) {
        this.parent = parent;
    }

    @Override
    public void onLoaded(String jid, Object viewId, Bitmap bitmap) {
        parent.fragment.peerAvatar.setImageBitmap(bitmap);
    }

}
