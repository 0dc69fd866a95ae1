/*
 * Pages a gift list six per page in a ViewPager and draws a row of dot indicators beneath it.
 * setGifts sets the count, installs a new GiftPagerAdapter and resets to page 0. Each page change
 * records the previous and current page and rebuilds the dots. The fields left at package access
 * (pager, previousPage, selectedGift, listener) are open to other classes in the package.
 */
package com.obvetix.ilove.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.Gift;

import java.util.List;

public class AvailableGiftView extends LinearLayout implements ViewPager.OnPageChangeListener {
	ViewPager pager;
	private LinearLayout pageIndicator;
	private Context context;
	private int currentPage = 0;
	int previousPage = -1;
	private int giftCount;
	private GiftPagerAdapter adapter;
	/**
	 * Holds whatever value was placed here. This class reads it in getSelectGift but never assigns
	 * it.
	 */
	Gift selectedGift;
	GiftSelectListener listener;
	
	public AvailableGiftView(Context context) {
		super(context);
		init(context);
	}
	
	public AvailableGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AvailableGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public AvailableGiftView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}
	
	private void init(final Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.view_available_gift, this, true);

		pager = (ViewPager) findViewById(R.id.viewPager);
		pageIndicator = (LinearLayout) findViewById(R.id.linearLayout);
		
		pager.setOnPageChangeListener(this);
	}
	
	/**
	 * Rebuilds every dot each time it is called. (giftCount + 5) / 6 rounds up: 13 gifts give 3
	 * pages. With 6 gifts or none there is at most one page, so the indicator is hidden.
	 */
	private void setPageIndex(final int index) {
		pageIndicator.removeAllViews();
		final int totalPages = (giftCount + 5) / 6;

		if (totalPages > 1) {
			for (int i = 0; i < totalPages; i++) {
				ImageView imageView = new ImageView(context);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A fixed 20 raw pixels of right spacing between dots, not scaled by density.
				int px = 20;
				params.setMargins(0, 0, px, 0);
				imageView.setLayoutParams(params);

				if (index == i) {
					imageView.setImageResource(R.drawable.weibo_loading_bg_s);
				} else {
					imageView.setImageResource(R.drawable.weibo_loading_bg_n);
				}

				pageIndicator.addView(imageView);
			}
			pageIndicator.setVisibility(View.VISIBLE);
		} else {
			pageIndicator.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * A null list changes only the listener and leaves the adapter, count and indicator as they
	 * were.
	 */
	public void setGifts(List<Gift> gifts, GiftSelectListener listener) {
		this.listener = listener;
		if (gifts != null) {
			giftCount = gifts.size();
			adapter = new GiftPagerAdapter(this, gifts);
			pager.setAdapter(adapter);
			// A new adapter starts on the first page, so the indicator does too.
			currentPage = 0;
			setPageIndex(currentPage);
		}
	}
	
	public List<Gift> getAllGifts() {
		// Returns null until a non-null list has been passed to setGifts.
		return adapter == null ? null : adapter.getGifts();
	}
	
	public Gift getSelectGift() {
		return selectedGift;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The old page is saved before currentPage is overwritten, so previousPage always trails
		// by one selection.
		previousPage = currentPage;
		currentPage = arg0;
		setPageIndex(currentPage);
	}
}
