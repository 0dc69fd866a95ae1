package com.brisatix.forum;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Handles the daily sign-in reply: saves the check-in time and opens the check-in strip with the
 * reply's datas (history_count, coins_project).
 */
class CheckinResponseListener implements Response.Listener<JSONObject> {

    final ForumManager forumManager;

    CheckinResponseListener(ForumManager forumManager) {
        this.forumManager = forumManager;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getBoolean("success")) {
                ForumManager.saveCheckinTime(System.currentTimeMillis());
                // Named rather than referenced: the screens depend on this package, not the
                // other way round.
                Intent intent = new Intent().setClassName(ForumManager.app,
                        "com.brisatix.forum.activity.CheckInActivity");
                intent.putExtra("checkin_info", response.getJSONObject("datas").toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ForumManager.app.startActivity(intent);
            }
        } catch (Exception e) {
            Log.v(ForumManager.TAG, "签到失败" + e.getMessage());
        }
    }
}
