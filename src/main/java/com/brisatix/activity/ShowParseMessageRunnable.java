/*
 * Shows the server's msg field as a toast on the UI thread when the invite response is not a
 * success.
 */
package com.brisatix.activity;

import com.brisatix.forum.common.ForumUtils;

import org.json.JSONObject;

class ShowParseMessageRunnable implements Runnable {
    final InviteResponseListener responseListener;
    final JSONObject response;

    ShowParseMessageRunnable(InviteResponseListener l, JSONObject r) {
        responseListener = l;
        response = r;
    }

    @Override
    public void run() {
        try {
            ForumUtils.showToast(responseListener.activity, response.getString("msg"));
        } catch (Exception e) {
            ForumUtils.showToast(responseListener.activity, "数据解析错误" + e.getMessage());
        }
    }
}
