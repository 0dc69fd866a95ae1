/*
 * Handles the server's answer to a praise request. On success it marks owner.currentTopic as
 * praised, adds one to its count, redraws the list and shows a reward toast built from the
 * response. On failure or a parse error it shows the message instead. The progress indicator is
 * hidden in every branch.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ErrorToast;

import org.json.JSONObject;

class PraiseResponseListener implements Response.Listener<JSONObject>{

	final PersonalTopicActivity owner;

	PraiseResponseListener(PersonalTopicActivity personaltopicsactivity) {
		this.owner = personaltopicsactivity;
	}

	@Override
	public void onResponse(JSONObject jsonobject) {
		Log.v(PersonalTopicActivity.logTag, jsonobject.toString());
		try {
			if (jsonobject.getBoolean("success")) {
				owner.hideProgress(owner);
				// currentTopic is the object held in the adapter's list, set by TopicViewHolder
				// before the request, so editing it in place updates the row after
				// notifyDataSetChanged.
				owner.currentTopic.praise = true;
				owner.currentTopic.praise_count++;
				owner.adapter.notifyDataSetChanged();
				ForumManager.showRewardToast(jsonobject, "点赞成功");
			} else {
				owner.hideProgress(owner);
				ErrorToast.show(owner,jsonobject.getString("msg"));
			}
		} catch (Exception exception) {
			owner.hideProgress(owner);
			ErrorToast.show(owner,exception.getMessage());
		}
	}
}
