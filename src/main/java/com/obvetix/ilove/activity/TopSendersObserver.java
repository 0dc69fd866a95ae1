package com.obvetix.ilove.activity;

import android.database.DataSetObserver;

/**
 * Both gift callbacks notify the list adapter; this redraws the top-senders header with it.
 */
class TopSendersObserver extends DataSetObserver {
	final GiftsListMoreActivity activity;

	TopSendersObserver(GiftsListMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.showTopSenders();
	}
}
