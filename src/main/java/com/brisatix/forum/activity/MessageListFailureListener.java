/*
 * Handles a failed delete request. When Volley supplies an error, the error is logged and the
 * activity's onDeleteFailure runs; a null error does nothing.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MessageListFailureListener implements Response.ErrorListener {
    final MessageListActivity activity;

    MessageListFailureListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Log.v("TAGD", "error:" + volleyError.getMessage());
            activity.onDeleteFailure();
        }
    }
}
