/*
 * Volley error callback for the personal-reply request: it logs under the activity's tag and
 * passes the error to PersonalReplyActivity.onRequestError.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PersonalReplyErrorListener implements Response.ErrorListener {
    final PersonalReplyActivity activity;

    PersonalReplyErrorListener(PersonalReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Null errors are dropped without notifying the activity.
        if (error != null) {
            Log.v(PersonalReplyActivity.logTag, "error:" + error.getMessage());
            activity.onRequestError(error);
        }
    }
}
