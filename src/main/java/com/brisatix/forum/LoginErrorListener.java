/*
 * Handles a failed login request. For a non-null error it logs the message, clears the static
 * loginInProgress flag so login() can run again, and reports failure to the registered callback; a
 * null error changes nothing.
 */
package com.brisatix.forum;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {

    final ForumManager forumManager;

    LoginErrorListener(ForumManager forumManager) {
        this.forumManager = forumManager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            Log.v("TAGD", "论坛登陆error:" + error.getMessage());
            ForumManager.loginInProgress = false;
            if (forumManager.listener != null) {
                forumManager.listener.onLoginFailure();
            }
        }
    }
}
