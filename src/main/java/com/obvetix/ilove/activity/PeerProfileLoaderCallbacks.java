/*
 * Loads the peer's contact row for the pay fragment. onCreateLoader queries the account's contacts
 * for the row whose c_user equals peerJid. When the cursor arrives, the first row's first column
 * fills the name view and its second column goes to the fragment's avatarLoader, whose callback
 * sets the avatar view.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.provider.MessageProvider;

class PeerProfileLoaderCallbacks implements LoaderCallbacks {

    final TradeImagePayFragment fragment;

    PeerProfileLoaderCallbacks(TradeImagePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onPeerCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves the header as it was.
        if (cursor != null && cursor.getCount() > 0) {
            // These indexes follow the column order of TradeImagePayFragment.PEER_PROJECTION.
            final int namePos = 0;
            final int avatarPos = 1;
            cursor.moveToFirst();
            String peerName = cursor.getString(namePos);
            String peerAvatar = cursor.getString(avatarPos);
            fragment.peerName.setText(peerName);
            fragment.avatarLoader.display(Account.decodeUsername(fragment.peerJid), peerAvatar,
                    fragment.peerAvatar, new PeerAvatarCallback(this));
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onPeerCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Nothing to release: the cursor is read once in onPeerCursorLoaded and not kept.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MessageProvider.contactsUri(Account.decodeUsername(fragment.accountJid));
        String[] selectionArgs = { fragment.peerJid };
        String selection = "c_user = ?";
        return new CursorLoader(fragment.getActivity(), uri, TradeImagePayFragment.PEER_PROJECTION,
                selection, selectionArgs, null);
    }
}
