/*
 * Parses the invite-code response from Volley. On success with a non-empty code it stores the code
 * on the activity and in ForumManager, then posts the code display to the UI thread; other
 * outcomes post a message toast, a no-code toast or a parse-error toast.
 */
package com.brisatix.activity;

import com.android.volley.Response;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.StringUtils2;

import org.json.JSONObject;

class InviteResponseListener implements Response.Listener<JSONObject> {

    final SettingInviteActivity activity;

    InviteResponseListener(SettingInviteActivity a) {
        activity = a;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A null response fails this test and goes to the else branch, where the message
            // runnable's read of msg fails and the parse-error toast is shown.
            if (response != null && response.getBoolean("success")) {
                JSONObject data = response.getJSONObject("datas");
                // With org.json, a missing datas or code key throws JSONException instead of
                // returning null, so those cases end in the catch block, not the no-code branch.
                if (data != null && !StringUtils2.isEmpty(data.getString("code"))) {
                    // The field is set before ShowInviteCodeRunnable is posted, because that
                    // runnable reads it on the UI thread.
                    activity.inviteCode = data.getString("code");
                    ForumManager.getInstance(activity.getApplication()).updateInviteCode(data);
                    activity.runOnUiThread(new ShowInviteCodeRunnable(this));
                } else {
                    activity.runOnUiThread(new ShowNoCodeRunnable(this));
                }
            }
            else {
                activity.runOnUiThread(new ShowParseMessageRunnable(this, response));
            }
        } catch (Exception e) {
            if (e != null) {
                activity.runOnUiThread(new ShowParseExceptionRunnable(this, e));
            }
        }
    }
}
