package com.obvetix.ilove.view;

import com.obvetix.ilove.cache.Gift;

public interface GiftSelectListener {
	/**
	 * gift is null when the selected gift is tapped again and so deselected.
	 */
	void onGiftSelected(Gift gift);
}
