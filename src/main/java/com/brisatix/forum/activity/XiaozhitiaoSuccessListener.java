/*
 * Reads the xiaozhitiao block from the response and, when it gives remaining post_num or share_num
 * counts, shows them in one long toast. The progress dialog is dismissed before parsing, so it
 * closes even when parsing fails.
 */
package com.brisatix.forum.activity;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.common.ToastUtils;

import org.json.JSONObject;

class XiaozhitiaoSuccessListener implements Response.Listener<JSONObject> {

	final TopicsDetailActivity activity;

	XiaozhitiaoSuccessListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.dismissProgress(activity);
		try {
			if (response.getBoolean("success")) {
				JSONObject datas = response.getJSONObject("datas");
				// A null xiaozhitiao value shows nothing.
				if (datas != null && !datas.isNull("xiaozhitiao")) {
					String msg = "";
					JSONObject xiaozhitiao = datas.getJSONObject("xiaozhitiao");

					if (!xiaozhitiao.isNull("post_num")) {
						msg = "要发小纸条还需要再发" + xiaozhitiao.getInt("post_num") + "个帖子";
					}

					if (!xiaozhitiao.isNull("share_num")) {
						// Appended to any post_num text: post_num 3 with share_num 2 yields both
						// clauses joined, while share_num alone yields only the second clause.
						msg = msg + "或者分享" + xiaozhitiao.getInt("share_num") + "次";
					}

					// When both counts are null, msg stays empty and no toast is shown.
					if (!msg.isEmpty()) {
						ToastUtils.showToast(activity, msg, null, Toast.LENGTH_LONG, true);
					}
				}

			} else {
				ErrorToast.showToast(activity, response.getString("msg"));
			}
		} catch (Exception e) {
			Log.v(TopicsDetailActivity.TAG, "回复解析失败 " + e.getMessage());
			ErrorToast.showToast(activity, "私信数据解析错误");
		}
	}
}
