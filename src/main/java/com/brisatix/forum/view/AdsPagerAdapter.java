/*
 * Supplies the pages of an AdsPager's ad carousel, one per entry of the pager's ads list, and zero
 * pages while that list is null. Each page is inflated, given its ad's image and title, wired to
 * an AdClickListener for its position and added to the container. The page view itself is the key
 * object, so isViewFromObject is an identity check and destroyItem removes that same view.
 */
package com.brisatix.forum.view;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisatix.forum.cache.RequestManager;
import com.obvetix.ilove.cache.AdItem;

class AdsPagerAdapter extends PagerAdapter {
	final AdsPager pager;

	AdsPagerAdapter(AdsPager adsPager) {
		super();
		pager = adsPager;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		ViewGroup vpv = (ViewGroup) container;
		vpv.removeView(view);
	}

	@Override
	public int getCount() {
		return (pager.ads == null) ? 0 : pager.ads.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching; the explicit addView below attaches it.
		View imageLayout = LayoutInflater.from(pager.context).inflate(
				R.layout.item_ads_header_page, container, false);

		CustomNetworkImageView imageView = (CustomNetworkImageView) imageLayout
				.findViewById(R.id.iv_ads_image);
		TextView textView = (TextView) imageLayout.findViewById(R.id.iv_ads_title);

		// the last argument is the default image color resource
		imageView.loadImageWithDefault(((AdItem) pager.ads.get(position)).imageUrl, RequestManager
				.getImageLoader(), 2131230766);
		textView.setText(((AdItem) pager.ads.get(position)).title);

		imageLayout.setOnClickListener(new AdClickListener(pager, position));

		container.addView(imageLayout);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
