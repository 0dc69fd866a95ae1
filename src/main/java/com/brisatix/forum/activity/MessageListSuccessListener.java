/*
 * Parses a private-message list response. On success, Gson reads the JSON string in datas into a
 * list of PrivateMesssage. The list is then cached through the activity's app under its cache key
 * and handed to the activity's adapter.
 */
package com.brisatix.forum.activity;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.brisatix.forum.model.MessagePrivateCache;
import com.brisatix.forum.model.PrivateMesssage;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class MessageListSuccessListener implements Response.Listener<JSONObject> {
    final MessageListActivity owner;

    MessageListSuccessListener(MessageListActivity activity) {
        owner = activity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        Log.v("TAGD", "小纸条信息" + jsonObject.toString());
        // The spinner stops before any parsing, so it stops on every outcome.
        owner.swipeRefreshLayout.setRefreshing(false);
        try {
            if (jsonObject.getBoolean("success")) {
                Type messageType = new PrivateMessageListTypeToken(this).getType();
                ArrayList<PrivateMesssage> messages = null;
                // A missing datas key makes getString throw, which lands in the catch block and
                // shows the network error.
                if (jsonObject.getString("datas") != null) {
                    messages = new com.google.gson.Gson().fromJson(jsonObject.getString("datas"), messageType);
                }
                if (messages != null && messages.size() > 0) {
                    MessagePrivateCache data = new MessagePrivateCache(messages);
                    owner.app.saveObject(data, owner.getCacheKey());
                }
                if (messages != null && messages.size() > 0) {
                    owner.adapter.setMessages(messages);
                } else {
                    owner.imageView.setVisibility(View.VISIBLE);
                }
            } else {
                owner.showNetworkError();
            }
        } catch (Exception e) {
            owner.showNetworkError();
        }
    }
}
