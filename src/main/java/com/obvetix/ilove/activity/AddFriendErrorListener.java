package com.obvetix.ilove.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ToastUtils;

class AddFriendErrorListener implements Response.ErrorListener {
	final ContactDetailActivity activity;

	AddFriendErrorListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtils.showToast(activity, "添加好友失败", error.getMessage(), 0, true);
	}
}
