package com.obvetix.ilove.activity;

/**
 * Reloads the online users from the first page.
 */
class UsersRefreshTask extends UsersLoadTask {

    UsersRefreshTask(WolkamoOnlineActivity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        activity.offset = 1;
    }
}
