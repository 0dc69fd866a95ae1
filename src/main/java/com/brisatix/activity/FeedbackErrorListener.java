/*
 * Receives Volley request failures for the feedback screen: a non-null error is logged under the
 * activity's log tag and a network-error toast is shown on that activity, while a null error does
 * nothing.
 */
package com.brisatix.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class FeedbackErrorListener implements Response.ErrorListener {

	final FeedbackActivity activity;

	FeedbackErrorListener(FeedbackActivity value) {
		activity = value;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			Log.v(FeedbackActivity.logTag, "error:" + error.getMessage());
			ErrorToast.show(activity, "网络异常");
		}
	}
}
