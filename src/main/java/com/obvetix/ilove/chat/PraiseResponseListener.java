/*
 * Handles the server's answer to a praise request for fragment.praiseTopic, which ViewHolder sets
 * just before calling praiseOrLoad. On success the topic is marked praised, its count goes up by
 * one and the adapter redraws; otherwise the server's msg is toasted. Any exception, such as a
 * missing key, ends in an error toast. If the fragment has no activity, the dismiss call throws
 * first and the catch shows nothing.
 */
package com.obvetix.ilove.chat;

import android.util.Log;

import com.brisatix.activity.Main_start;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ErrorToast;

import org.json.JSONObject;

class PraiseResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final TopicListFragment fragment;
    PraiseResponseListener(TopicListFragment fragmentIn) {
		fragment = fragmentIn;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicListFragment.logTag, response.toString());
		try {
			// The loading shown by praiseOrLoad is hidden whatever the answer.
			((Main_start) fragment.getActivity()).dismissLoading(fragment.getActivity());
			boolean success = response.getBoolean("success");
			if (success) {
				// 点赞成功
				fragment.praiseTopic.praise = true;
				fragment.praiseTopic.praise_count++;
				fragment.adapter.notifyDataSetChanged();
				ForumManager.showRewardToast(response, "点赞成功");
			} else {
				String msg = response.getString("msg");
				ErrorToast.show(fragment.getActivity(), msg);
			}

		} catch (Exception e) {
			if (fragment.getActivity() != null) {
				ErrorToast.show(fragment.getActivity(), e.getMessage());
			}
		}
	}
}
