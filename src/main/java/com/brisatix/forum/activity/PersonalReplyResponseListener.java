/*
 * Handles the paged JSON reply list for PersonalReplyActivity. On success, Gson parses the datas
 * field into PersonalReply objects. A non-empty first page is cached, and the adapter's list is
 * then replaced or extended. A failure flag shows the server's msg, and a parse error shows a
 * toast. The finally block stops the refresh spinner on every path through the try, including the
 * early return.
 */
package com.brisatix.forum.activity;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.brisatix.forum.model.PersonalReply;
import com.brisatix.forum.model.ReplysCache;
import com.brisatix.forum.common.ForumUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class PersonalReplyResponseListener implements Response.Listener<JSONObject> {
    final PersonalReplyActivity activity;

    PersonalReplyResponseListener(PersonalReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {

        Log.v(PersonalReplyActivity.logTag, "success 获取topic 成功 " + response.toString());
        try {
            boolean success = response.getBoolean("success");
            if (success) {
                // PersonalReplyListType supplies the generic list Type that Gson needs for the
                // datas string.
                Type type = new PersonalReplyListType(this).getType();
                Gson gson = new Gson();
                ArrayList<PersonalReply> repliesArray = gson.fromJson(response.getString("datas"), type);

                for (PersonalReply reply : repliesArray) {
                    if (reply.org1 != null) {
                        reply.org1.initImagesArray();
                    }
                }

                // the first page is cached
                if (activity.currentPage == 1 && repliesArray.size() > 0) {
                    // The cache key comes from the activity, so an empty first page leaves any
                    // earlier cache untouched.
                    ReplysCache cache = new ReplysCache(repliesArray);
                    String key = activity.getCacheKey();
                    activity.app.saveObject(cache, key);
                }

                if (repliesArray.size() > 0) {
                    if (activity.currentPage == 1) {
                        activity.adapter.setReplies(repliesArray);
                    } else {
                        activity.adapter.appendReplies(repliesArray);
                    }
                    // The page number only advances after a non-empty page. For example, a loaded
                    // page 1 sets currentPage to 2 for the next request.
                    activity.currentPage++;
                } else {

                    // An empty result on any page, not only the first, shows imageView and hides
                    // headerView.
                    activity.imageView.setVisibility(View.VISIBLE);
                    activity.headerView.setVisibility(View.GONE);
                }
            } else {
                ForumUtils.showToast(activity, response.getString("msg"));
            }
        } catch (Exception e) {
            ForumUtils.showToast(activity, "数据解析错误" + e.getMessage());
            return;
        } finally {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
