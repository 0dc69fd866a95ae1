/*
 * Handles a failed message-list request by stopping the pull-to-refresh spinner and, when an error
 * object is present, logging it and showing the activity's network error.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MessageListErrorListener implements Response.ErrorListener {

    final MessageListActivity activity;

    MessageListErrorListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.swipeRefreshLayout.setRefreshing(false);
        if (error != null) {
            Log.v("TAGD", "error:" + error.getMessage());
            activity.showNetworkError();
        }
    }
}
