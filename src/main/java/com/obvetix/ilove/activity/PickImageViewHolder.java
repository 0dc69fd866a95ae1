/*
 * Holder for one image-picker cell, and also the listener for its checkbox, its image tap and its
 * asynchronous bitmap load. position is the cursor row, or -1 for the placeholder cell, and the
 * adapter updates it on every bind.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.image.ImageCallback;

class PickImageViewHolder implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImageCallback {
	final PickImagesActivity activity;
	public ImageView imageView;
	public CheckBox checkBox;
	public int position;
	
	PickImageViewHolder(PickImagesActivity a){
		activity = a;
	}
	
	@Override
	public void onLoaded(Uri image, Object target, Bitmap bitmap) {
		final ImageView iv = (ImageView) target;
		iv.setImageBitmap(bitmap);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final Cursor c = activity.adapter.getCursor();
		c.moveToPosition(position);
		// Column 0 of the adapter's cursor is the image id at this cell's row.
		final Long imgId = c.getLong(0);
		
		if (isChecked){
			// Allows at most nine selections. The contains check lets an id that is already
			// selected pass when the adapter restores a checkbox during rebinding.
			if (activity.selectedIds.size() >= 9 &&
					! activity.selectedIds.contains(imgId)){
				final String msg = activity.getString(R.string.pick_max_warning);
				ToastUtils.showToast(activity, msg, null, 0, true);
				// Unchecking the box fires this listener again with false, which removes the
				// refused id and calls onSelectionChanged a second time.
				checkBox.setChecked(false);
			} else {
				activity.selectedIds.add(imgId);
			}
		} else {
			activity.selectedIds.remove(imgId);
		}
		
		// Runs after every change, including a refused one, so the activity can refresh its
		// selection display.
		activity.onSelectionChanged();
	}
	@Override
	public void onClick(View v) {
		if (this.position == -1){
			// placeholder
			return;
		}
		final Cursor c = activity.adapter.getCursor();
		c.moveToPosition(position);
		final long imgId = c.getLong(0);
		
		// Opens the preview at the tapped image within the current album and passes along the
		// current selection.
		PickImagePreviewActivity.start(activity,
				activity.selectedIds, false, imgId, 
				activity.albumId, 
				1);
	}

}
