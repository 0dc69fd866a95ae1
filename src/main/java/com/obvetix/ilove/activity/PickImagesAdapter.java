/*
 * Backs the image-picker grid from a MediaStore cursor supplied through setCursor. It puts one
 * placeholder cell at position 0 ahead of the cursor rows. Cells are square, their holders are
 * kept in view tags, and each holder listens for its own checkbox and image clicks. Selection
 * state lives in the activity's selectedIds, and the checkbox is restored from it on every bind.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obvetix.ilove.R;

class PickImagesAdapter extends BaseAdapter{
	final PickImagesActivity activity;
	
	private Cursor cursor;
	
	PickImagesAdapter(PickImagesActivity a){
		this.activity = a;
	}
	
	public Cursor getCursor() {
		return cursor;
	}
	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The placeholder always counts, so a null cursor gives 1 cell and 30 images give 31.
		return (cursor == null) ? 
				1 :
				cursor.getCount() + 1;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PickImageViewHolder holder;
		if (convertView != null){
			holder = (PickImageViewHolder) convertView.getTag();
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.pick_image_item
					, parent, false);
			
			// Same square sizing as the album grid: three columns with four gaps.
			final int width = (int) ((activity.screenWidth - 4.0F * activity.spacing) 
					/ 3.0F);
			final View container = convertView.findViewById(R.id.con_select_image_item);
			final ViewGroup.LayoutParams lp = container.getLayoutParams();
			lp.height = width;
			lp.width = width;
			container.setLayoutParams(lp);
			
			holder = new PickImageViewHolder(activity);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_select_image);
			holder.imageView.setOnClickListener(holder);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_image);
			holder.checkBox.setOnCheckedChangeListener(holder);
			
			convertView.setTag(holder);
		}
		// Cell positions are offset by one from cursor rows, so cell 0 gets -1, which onClick
		// ignores, and cell 5 reads row 4. This is set before setChecked below, so the listener
		// that call triggers reads the new row.
		holder.position = position - 1;
		if (position == 0){
			holder.checkBox.setVisibility(View.GONE);
			// Clearing the bitmap stops a recycled cell from still showing its previous image.
			holder.imageView.setImageBitmap(null);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			cursor.moveToPosition(holder.position);
			final long imgId = cursor.getLong(0);
			// The content URI is the external images URI with the image id appended.
			final Uri imgUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + imgId);
			activity.imageLoader.loadWithoutSize(imgUri, holder.imageView, holder);
			
			final boolean isChecked = activity.selectedIds.contains(imgId);
			// On a recycled cell this fires the holder's check listener, which adds or removes the
			// id to match the state already in selectedIds.
			holder.checkBox.setChecked(isChecked);
		}
		
		
		return convertView;
	}
	
	
}
