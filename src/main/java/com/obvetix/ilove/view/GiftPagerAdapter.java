package com.obvetix.ilove.view;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.Gift;

import java.util.List;

/**
 * Pages of six gifts, two rows of three. Tapping a gift selects it; tapping it again clears the
 * selection.
 */
class GiftPagerAdapter extends PagerAdapter {
	static final int GIFTS_PER_PAGE = 6;
	final AvailableGiftView view;
	private final List<Gift> gifts;
	View selectedItem;

	GiftPagerAdapter(AvailableGiftView view, List<Gift> gifts) {
		this.view = view;
		this.gifts = gifts;
	}

	List<Gift> getGifts() {
		return gifts;
	}

	@Override
	public int getCount() {
		return (gifts.size() + GIFTS_PER_PAGE - 1) / GIFTS_PER_PAGE;
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		LinearLayout page = new LinearLayout(container.getContext());
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < GIFTS_PER_PAGE; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(container.getContext());
				page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			int index = position * GIFTS_PER_PAGE + i;
			View item = inflater.inflate(R.layout.available_gift_item, row, false);
			// An empty cell keeps the grid even on the last page.
			if (index < gifts.size()) {
				Gift gift = gifts.get(index);
				((CustomNetworkImageView) item.findViewById(R.id.gift_image)).setImageUrl(gift.giftImage,
						RequestManager.getImageLoader());
				((TextView) item.findViewById(R.id.gift_name)).setText(gift.giftName);
				((TextView) item.findViewById(R.id.gift_price)).setText(String.valueOf(gift.price));
				item.setSelected(gift == view.selectedGift);
				if (gift == view.selectedGift) {
					selectedItem = item;
				}
				item.setOnClickListener(new GiftClickListener(this, gift));
			} else {
				item.setVisibility(View.INVISIBLE);
			}
			row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	void onGiftClicked(View item, Gift gift) {
		if (selectedItem != null) {
			selectedItem.setSelected(false);
		}
		if (view.selectedGift == gift) {
			view.selectedGift = null;
			selectedItem = null;
		} else {
			view.selectedGift = gift;
			selectedItem = item;
			item.setSelected(true);
		}
		if (view.listener != null) {
			view.listener.onGiftSelected(view.selectedGift);
		}
	}
}
