/*
 * Receives the result of a GetAdTask started by TopicListFragment and passes the parsed ads to the
 * fragment's adapter. If parsing throws or the task reports an error, it logs and clears the
 * adapter's ads with null. Cancel and progress are ignored.
 */
package com.obvetix.ilove.chat;

import android.util.Log;

import com.obvetix.ilove.cache.AdItem;
import com.obvetix.ilove.cache.GetAdTask;
import com.obvetix.ilove.cache.TaskCallback;

import java.util.List;

class AdLoadCallback implements TaskCallback {
	final TopicListFragment fragment;

	AdLoadCallback(TopicListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		try {
			List<AdItem> ads = GetAdTask.parseAds(json);
			fragment.adapter.setAds(ads);
		} catch (Exception e) {
			Log.e(TopicListFragment.logTag, "load ads error : " + e);
			fragment.adapter.setAds(null);
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(String e) {
		Log.e(TopicListFragment.logTag, "load ads error : " + e);
		fragment.adapter.setAds(null);
	}

	@Override
	public void onProgress(Integer t) {

	}
}
