/*
 * Volley error callback for the invite-code request; it posts the failure toast to the UI thread.
 */
package com.brisatix.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InviteErrorListener implements Response.ErrorListener {

    final SettingInviteActivity activity;

    InviteErrorListener(SettingInviteActivity a) {
        activity = a;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.runOnUiThread(new ShowInviteErrorRunnable(this));
    }
}
