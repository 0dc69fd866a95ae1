/*
 * Volley error listener for reply requests on the topic detail screen: a non-null error is logged
 * with its message and a generic network-error toast is shown.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class ReplyErrorListener2 implements
		Response.ErrorListener {
	
	final TopicsDetailActivity activity;
	
	ReplyErrorListener2 (TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			Log.v("TAGD", "error:" + error.getMessage());
			ErrorToast.showToast(activity, "网络错误");
		}
	
	}

}
