/*
 * Receives Volley failures for the friend-add request: a non-null error is logged under the "TAGD"
 * tag and a network-error toast is shown on the activity, while a null error does nothing.
 */
package com.brisatix.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class FriendAddErrorListener implements Response.ErrorListener {

	final FriendAddActivity activity;// 接收传递过来的参数

	FriendAddErrorListener(FriendAddActivity arg) {
		activity = arg;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			Log.v("TAGD", "error:" + error.getMessage());
			ErrorToast.show(activity, "网络错误");
		}

	}

}
