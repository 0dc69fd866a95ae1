/*
 * Handles the server's answer to a cancel-favorite request made from PersonalTopicActivity. It
 * hides the progress indicator first, whatever the result. On success it removes the row at
 * owner.selectedPosition through the adapter. On failure it clears that selection and shows the
 * server's msg.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.common.ToastUtils;

import org.json.JSONObject;

class CancelFavoriteResponseListener implements Response.Listener<JSONObject>{

	final PersonalTopicActivity owner;

	CancelFavoriteResponseListener(PersonalTopicActivity personaltopicsactivity) {
		this.owner = personaltopicsactivity;
	}

	@Override
	public void onResponse(JSONObject jsonobject) {
		owner.hideProgress(owner);
		try {
			if (jsonobject.getBoolean("success")) {
				owner.adapter.removeTopic();
				ToastUtils.showToast(owner, "取消收藏成功", null, 0, true);
			} else {
				owner.selectedPosition = -1;		
				ErrorToast.show(owner, jsonobject.getString("msg"));
			}
		} catch (Exception exception) {
			// A missing success or msg key, or any other exception in the branch above, is logged
			// and shown as a generic parse-error toast, and the selection is left as it was.
			Log.v(PersonalTopicActivity.logTag, "回复解析失败 " + exception.getMessage());
			ErrorToast.show(owner,"数据解析错误");
		}
	
	}

}
