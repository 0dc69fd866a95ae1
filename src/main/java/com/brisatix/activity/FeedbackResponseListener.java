/*
 * Handles the JSON reply to a feedback submission. A true "success" flag hides the loading
 * indicator, shows a success toast and closes the activity, while a false flag shows the server's
 * "msg" text.
 */
package com.brisatix.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.common.ToastUtils;

import org.json.JSONObject;

class FeedbackResponseListener implements Response.Listener<JSONObject> {
	
	final FeedbackActivity activity;
    FeedbackResponseListener(final FeedbackActivity arg) {
        activity = arg;
    }
	@Override
	public void onResponse(JSONObject response) {
		Log.v(FeedbackActivity.logTag, response.toString());
		try {
            boolean success = response.getBoolean("success");
            if (success) {
        		activity.dismissLoading(activity);
        		ToastUtils.showToast(activity, "反馈成功", "", 0, true);

        		activity.finish();
        		
            } else {
                String msg_ = response.getString("msg");
                ErrorToast.show(activity, msg_);
            }
        } catch (Exception e) {
            // A missing "success" or "msg" key throws, lands here and shows the exception message.
            // The loading indicator is only dismissed on the success path.
            ErrorToast.show(activity, e.getMessage());
        }
	}

}
