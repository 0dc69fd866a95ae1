/*
 * Handles the reply to a sign-in request: a success value of true shows a reward toast.
 */
package com.obvetix.ilove.chat;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.ForumManager;

import org.json.JSONObject;

class SignInResponseListener implements Response.Listener<JSONObject> {
	
	final MessageTabFragment owner;
	
    SignInResponseListener(MessageTabFragment owner) {
    	this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.v(MessageTabFragment.TAG, "success " + response);
        // A missing or non-boolean success value throws and is ignored. The finally block still
        // stores the current time as the check-in time and clears requestSent, whatever the reply
        // held.
        try {
            if (response.getBoolean("success")) {
                ForumManager.showRewardToast(response, "签到成功");
            }
        } catch (Exception e) {
        } finally {
            ForumManager.saveCheckinTime(System.currentTimeMillis());
            owner.requestSent = false;
        }
    }
}
