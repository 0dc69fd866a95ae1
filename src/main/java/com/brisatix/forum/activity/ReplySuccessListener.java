/*
 * Handles the response to a posted reply. On success it shows the reward toast and passes the new
 * reply id, read from datas.rid, to appendReply. On failure it shows the server's msg. Each branch
 * dismisses the progress dialog.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ErrorToast;

import org.json.JSONObject;

class ReplySuccessListener implements Response.Listener<JSONObject> {

	final TopicsDetailActivity activity;

	ReplySuccessListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicsDetailActivity.TAG, response.toString());
		try {
			if (response.getBoolean("success")) {
				activity.dismissProgress(activity);

				// show toast
				ForumManager.showRewardToast(response, "回复成功");
				// The toast is shown before datas is read, so a success reply lacking datas or rid
				// still shows it, then falls into the catch and shows the exception text.
				JSONObject datas = response.getJSONObject("datas");
				String rid = datas.getString("rid");
				activity.appendReply(rid);
			} else {
				activity.dismissProgress(activity);
				ErrorToast.showToast(activity, response.getString("msg"));
			}

		} catch (Exception e) {
			activity.dismissProgress(activity);
			ErrorToast.showToast(activity, e.getMessage());
		}
	}
}
