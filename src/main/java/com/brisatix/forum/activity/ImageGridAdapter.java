/*
 * Backs the image grid of the topic compose screen with two parallel lists: decoded thumbnails for
 * display and the source Uris for upload. The lists stay aligned because images are added to and
 * removed from both at the same index. Each cell is a square ImageView 60 density-independent
 * pixels on a side. Tapping a cell opens the activity's delete popup and stores the tapped
 * position in selectedImageIndex.
 */
package com.brisatix.forum.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisatix.forum.common.ForumUtils;

import java.util.LinkedList;
import java.util.List;

class ImageGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context = null;
	/**
	 * Same length and order as uris; index i in each list refers to the same picked image.
	 */
	private List<Bitmap> bitmaps = new LinkedList<Bitmap>();
	private List<Uri> uris = new LinkedList<Uri>();
	private int itemSize;
	final TopicCommitActivity activity;

	public ImageGridAdapter(TopicCommitActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		// context must already be set, because the size is read from its display metrics.
		this.itemSize = computeItemSize();
	}

	/**
	 * Builds a fresh cell with square layout params; CENTER_CROP fills the square and trims the
	 * longer side of the bitmap.
	 */
	private View createImageView(ViewGroup parent, int pos) {
		ImageView imageView = new ImageView(this.context);
		int width = this.itemSize;
		int height = this.itemSize;
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return imageView;
	}
	
	private void bindImage(ImageView imageView, int pos) {
		Bitmap bitmap = (Bitmap) this.getItem(pos);
		imageView.setImageBitmap(bitmap);
	}
	
	private int computeItemSize()
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Converts 60dp to pixels, for example density 2.0 gives 120 and density 1.5 gives 90; the
		// cast drops any fraction.
		int size = (int) (metrics.density * 60.0f);
		return size;
	}

	public List<Uri> getUris() {
		return uris;
	}

	public void removeImage(int pos) {
		// Removes from both lists at the same index so they stay aligned; an out-of-range pos
		// throws IndexOutOfBoundsException.
		bitmaps.remove(pos);
		uris.remove(pos);
		this.notifyDataSetChanged();
	}

	public void addImage(Uri uri) {
		Bitmap bitmap = null;
		try {
			// The decode asks for a 60 by 60 target; if it throws or returns null, the image is
			// skipped and neither list changes.
			bitmap = ForumUtils.decodeSampledBitmap(context, uri, 60, 60);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			bitmaps.add(bitmap);
			uris.add(uri);
			notifyDataSetChanged();
		}
	}

	public int getBitmapCount() {
		return bitmaps.size();
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int pos) {
		return bitmaps.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;
		// Reuses a recycled cell when one is given; only new cells get layout params, and every
		// cell is rebound to the bitmap at pos.
		if (convertView == null) {
			view = createImageView(parent, pos);
		} else {
			view = convertView;
		}
		
		bindImage((ImageView) view, pos);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showPopup(activity.deletePopupView);
		activity.selectedImageIndex = position;
	}
}
