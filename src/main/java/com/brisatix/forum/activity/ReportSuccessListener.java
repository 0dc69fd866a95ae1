/*
 * Handles the report response. It dismisses the progress dialog on every path, then shows a
 * confirmation toast on success, the server's msg on failure, or the exception message if the
 * expected keys are missing.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.common.ToastUtils;

import org.json.JSONObject;

class ReportSuccessListener implements Response.Listener<JSONObject> {
	
	final TopicsDetailActivity activity;
	
	ReportSuccessListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicsDetailActivity.TAG, response.toString());
		try {
			if(response.getBoolean("success"))
			{
				activity.dismissProgress(activity);
				ToastUtils.showToast(activity, "举报成功", "", 0, true);
			} else {
				activity.dismissProgress(activity);
				ErrorToast.showToast(activity, response.getString("msg"));
			}
		} catch (Exception e) {
			// Reached when success or msg is absent or has the wrong type.
			activity.dismissProgress(activity);
			ErrorToast.showToast(activity, e.getMessage());
		}
	}
}
