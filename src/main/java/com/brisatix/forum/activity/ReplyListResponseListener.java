/*
 * Turns one page of a topic's replies from a JSON response into Reply objects and hands them to
 * the activity's reply adapter. Page 1 replaces the list and later pages append, and replyPage
 * advances only when a page had items. A short page ends paging, and listReady is set after any
 * successful response.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.model.Reply;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class ReplyListResponseListener implements
		Response.Listener<JSONObject> {
	
	final TopicsDetailActivity activity;
	
	ReplyListResponseListener (TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.dismissLoading(activity);
		try {
			if (response.getBoolean("success")) {
				Type replyListType = new ReplyListTypeToken(this).getType();
				ArrayList<Reply> replies = (ArrayList<Reply>) new Gson().fromJson(
						response.getString("datas"), replyListType);
				if (replies.size() > 0) {
					if (activity.replyPage == 1) {
						// 第1页全部替换原有数据
						activity.replyAdapter.setReplies(replies);
					} else {
						// 第2页及之后页，追加
						activity.replyAdapter.appendReplies(replies);
					}
					activity.replyPage++;
				}
				// A page under 20 items, an empty one included, is taken as the last: the footer
				// is removed and noMoreReplies set. For example, 12 replies on page 3 are
				// appended, replyPage moves to 4 and the footer goes.
				if (replies.size() < 20) {
					activity.replyListView.removeFooterView(activity.replyFooterView);
					activity.noMoreReplies = true;
				}
				activity.listReady = true;
			} else {
				ErrorToast.showToast(activity, response.getString("err_msg"));
			}
		} catch (Exception exception) {
			Log.v(TopicsDetailActivity.TAG, "回复解析失败 " + exception.getMessage());
			ErrorToast.showToast(activity, "回复数据解析错误");
		}
	}

}
