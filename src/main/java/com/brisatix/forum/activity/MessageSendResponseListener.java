/*
 * Volley success callback for sending a message: it logs the JSON body, then calls onSendSuccess
 * or onSendFailure on MessageSendActivity, depending on the body's success field.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class MessageSendResponseListener implements Response.Listener<JSONObject> {
    final MessageSendActivity activity;

    MessageSendResponseListener(MessageSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject object) {
        Log.v("TAGD", object.toString());
        try {
            if (object.getBoolean("success")) {
                activity.onSendSuccess();
            } else {
                activity.onSendFailure();
            }
        } catch (Exception e) {
            activity.onSendFailure();
        }
    }
}
