/*
 * Builds one ImageViewerFragment per preview page and passes it an image path read from column 1
 * of the activity's cursor, where column 0 holds the image id. In selected-only mode the pages
 * follow the order of selectedIds rather than the order of the cursor rows.
 */
package com.obvetix.ilove.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvetix.ilove.chat.ImageViewerFragment;

class ImagePreviewPagerAdapter extends FragmentStatePagerAdapter {
	final PickImagePreviewActivity activity;
	public ImagePreviewPagerAdapter(PickImagePreviewActivity a, FragmentManager fm) {
		super(fm);
		this.activity = a;
	}

	@Override
	public int getCount() {
		// With selected images only, the pages are the selected ids, not the cursor rows.
		return activity.previewSelectedOnly ? activity.selectedIds.length
				: activity.cursor.getCount();
	}

	@Override
	public Fragment getItem(int pos) {
		if (! activity.previewSelectedOnly){
			activity.cursor.moveToPosition(pos);
		} else {
			// For example, with selectedIds {42, 7}, page 1 scans the rows from the start until it
			// reaches the one whose id is 7.
			long target = activity.selectedIds[pos];
			// Rewinding to before the first row makes every call scan from the start, whatever
			// position an earlier call left.
			activity.cursor.moveToPosition(-1);
			while (activity.cursor.moveToNext()){
				long targetId = activity.cursor.getLong(0);
				if (target == targetId) break; 
			}
		}
		final String imgPath = activity.cursor.getString(1);
		
		final ImageViewerFragment fragment = new ImageViewerFragment();
		final Bundle args = new Bundle();
		// The path travels in the fragment's arguments under "extra_file_name".
		args.putString("extra_file_name", imgPath);
		fragment.setArguments(args);
		return fragment;
	}

}
