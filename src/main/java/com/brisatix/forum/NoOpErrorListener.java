/*
 * Error listener whose body ignores every failure; the sign-in and section requests use it, so a
 * failed request leaves their stored state unchanged.
 */
package com.brisatix.forum;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NoOpErrorListener implements Response.ErrorListener {

    final ForumManager forumManager;

    NoOpErrorListener(ForumManager forumManager) {
        this.forumManager = forumManager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

}
