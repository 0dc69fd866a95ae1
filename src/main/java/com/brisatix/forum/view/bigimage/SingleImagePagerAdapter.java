/*
 * A pager adapter with exactly one page: the ZoomImageView given at construction, reused rather
 * than recreated. It is added on instantiate, removed on destroy, and matched to its key by
 * identity.
 */
package com.brisatix.forum.view.bigimage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SingleImagePagerAdapter extends PagerAdapter {

	ZoomImageView contentView;

	public SingleImagePagerAdapter(ZoomImageView contentView) {
		this.contentView = contentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return contentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
