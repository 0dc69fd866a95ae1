/*
 * Feeds a ViewPager one viewer fragment per entry of the hosting activity's photos array. Both the
 * page count and each page are read from that array on demand.
 */
package com.obvetix.ilove.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvetix.ilove.chat.AlbumPhotoViewerFragment;

class AlbumPhotoPagerAdapter extends FragmentStatePagerAdapter {
    final AlbumPhotoViewerActivity viewer;

    public AlbumPhotoPagerAdapter(AlbumPhotoViewerActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        viewer = activity;
    }

    @Override
    public int getCount() {
        return viewer.photos.length;
    }

    @Override
    public Fragment getItem(int pos) {
        // pos runs from 0 to photos.length - 1; the activity's self value is passed along with
        // every photo.
        return AlbumPhotoViewerFragment.newInstance(viewer.photos[pos], viewer.self);
    }
}
