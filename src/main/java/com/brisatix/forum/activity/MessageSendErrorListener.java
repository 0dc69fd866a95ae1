/*
 * Volley error callback for sending a message: it logs the error text and reports the failure to
 * MessageSendActivity through onSendFailure.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MessageSendErrorListener implements Response.ErrorListener {
    final MessageSendActivity activity;

    MessageSendErrorListener(MessageSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error is ignored, so onSendFailure is not called.
        if (error != null) {
            Log.v("TAGD", "error:" + error.getMessage());
            activity.onSendFailure();
        }
    }
}
