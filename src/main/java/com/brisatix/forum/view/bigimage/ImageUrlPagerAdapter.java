/*
 * Supplies ImageDetailActivity's pager with one ZoomImageView per URL, created when the pager asks
 * for a position and removed when it drops one. Each page starts loading its URL through
 * RequestManager's image loader. Each page also gets tap-to-close and long-press-to-save listeners
 * that reach back to the activity through this adapter's activity field.
 */
package com.brisatix.forum.view.bigimage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brisatix.forum.cache.RequestManager;

public class ImageUrlPagerAdapter extends PagerAdapter {

	String[] imageUrls;
	final ImageDetailActivity activity;

	public ImageUrlPagerAdapter(ImageDetailActivity activity, String[] imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomImageView imageView = new ZoomImageView(container.getContext());
		imageView.loadImage(imageUrls[position], RequestManager.getImageLoader());
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setOnViewTapListener(new ImageDetailTapListener(this));
		imageView.setOnLongClickListener(new ImageLongClickListener(this));
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
