/*
 * Volley error callback for the praise request: a non-null error is logged and, while the fragment
 * has an activity, the loading indicator is hidden and the message is shown in an error toast.
 */
package com.obvetix.ilove.chat;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.brisatix.activity.Main_start;
import com.brisatix.forum.common.ErrorToast;

class PraiseErrorListener implements com.android.volley.Response.ErrorListener {

	final TopicListFragment fragment;

	PraiseErrorListener(TopicListFragment fragmentIn) {
		fragment = fragmentIn;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		if (null != error) {
			Log.v(TopicListFragment.logTag, "error:" + error.getMessage());
			FragmentActivity activity = fragment.getActivity();
			// The host activity must be a Main_start, or this cast throws.
			if (activity != null) {
				((Main_start) activity).dismissLoading(activity);
				ErrorToast.show(activity, error.getMessage());
			}
		}
	}
}
