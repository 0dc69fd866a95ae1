/*
 * Turns a delete response into the activity's success or failure callback, based on the response's
 * boolean success field.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class MessageListResponseListener implements Response.Listener<JSONObject> {
    final MessageListActivity activity;

    MessageListResponseListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        Log.v("TAGD", jsonObject.toString());
        try {
            if (jsonObject.getBoolean("success")) {
                activity.onDeleteSuccess();
            } else {
                activity.onDeleteFailure();
            }
        } catch (Exception e) {
            activity.onDeleteFailure();
        }
    }
}
