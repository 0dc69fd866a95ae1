package com.obvetix.ilove.test;

import android.net.Uri;
import android.util.Log;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.cache.AuthenticatedHttp;

/** Fetches the test account's public album photo list and logs it. */
class PhotoTestTask implements Runnable {
	final TestActivity activity;

	PhotoTestTask(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final String tmpUid = "alice%40mail.example@chat.example";
		Log.d(TestActivity.logTag, "==============================");
		try {
			byte[] body = AuthenticatedHttp.getWithRetry(null, String.format(ApiUrls.ALBUM_GET_ALL_URL, Uri.encode(tmpUid)));
			Log.d(TestActivity.logTag, "photos, " + new String(body));
		} catch (Exception e) {
			Log.e(TestActivity.logTag, "photos failed", e);
		}
	}
}
