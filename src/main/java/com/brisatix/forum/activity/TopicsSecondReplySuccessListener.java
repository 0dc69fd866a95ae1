/*
 * Processes the reply-post response for the second-reply activity. On success it adds the new
 * reply by the returned "rid", resets the input hint to the default and sets includeHint, then
 * shows a reward toast built from the response. A false flag toasts the server's "msg", and an
 * exception toasts its own message.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ErrorToast;

import org.json.JSONObject;

/**
 * Handles the reply-post response. The loading indicator is dismissed on success, on a refusal and
 * on a response that can't be read.
 */
class TopicsSecondReplySuccessListener implements Response.Listener<JSONObject> {

	final TopicsSecondReplyActivity activity;

	TopicsSecondReplySuccessListener(TopicsSecondReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicsSecondReplyActivity.LOG_TAG, response.toString());
		try {
			boolean success = response.getBoolean("success");
			if (success) {
				activity.dismissLoading(activity);
				JSONObject data = response.getJSONObject("datas");
				String rid = data.getString("rid");
				activity.addReply(rid);

				// Restores the same parent-reply target that ReplyListAdapter sets when position 0
				// is tapped.
				activity.includeHint = true;
				activity.replyInput.setHint(activity.getResources().getString(2131362023));
				ForumManager.showRewardToast(response, "回复成功");
			} else {
				activity.dismissLoading(activity);
				ErrorToast.show(activity, response.getString("msg"));
			}
		} catch (Exception ex) {
			activity.dismissLoading(activity);
			ErrorToast.show(activity, ex.getMessage());
		}

	}

}
