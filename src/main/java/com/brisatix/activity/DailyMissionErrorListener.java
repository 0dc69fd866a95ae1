/*
 * Handles Volley failures for the daily mission screen. It logs the error message under tag TAGD
 * and shows a network-error toast on the activity. A null error is ignored.
 */
package com.brisatix.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class DailyMissionErrorListener implements Response.ErrorListener {
    final DailyMissionActivity activity;

    DailyMissionErrorListener(DailyMissionActivity that) {
        activity = that;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            Log.v("TAGD", "error:" + error.getMessage());
            ErrorToast.show(activity, "网络错误");
        }
    }
}
