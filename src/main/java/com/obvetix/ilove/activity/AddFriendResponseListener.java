package com.obvetix.ilove.activity;

import org.json.JSONObject;

import com.android.volley.Response;
import com.brisatix.forum.common.ToastUtils;

/**
 * Answer of the add-friend request: {"success":bool,"msg":String}.
 */
class AddFriendResponseListener implements Response.Listener<JSONObject> {
	final ContactDetailActivity activity;

	AddFriendResponseListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		String msg = response.optString("msg", "");
		if (response.optBoolean("success", false)) {
			ToastUtils.showToast(activity, "好友请求已发送", msg, 0, true);
		} else {
			ToastUtils.showToast(activity, "添加好友失败", msg, 0, true);
		}
	}
}
