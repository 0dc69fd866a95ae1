package com.obvetix.ilove.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obvetix.ilove.model.Contact2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads the page of online users at the activity's offset, filtered by its sex keyword.
 */
class UsersLoadTask extends AsyncTask<Void, Void, List<Contact2>> {
    final WolkamoOnlineActivity activity;
    private String error;

    UsersLoadTask(WolkamoOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Contact2> doInBackground(Void... params) {
        List<Contact2> users = new ArrayList<Contact2>();
        try {
            Collection<String> jids = activity.account.getOnlineUsers(activity.keyword, activity.offset);
            if (jids != null) {
                for (String bareJid : jids) {
                    users.add(activity.account.loadContact(bareJid));
                }
            }
        } catch (Exception e) {
            Log.e(WolkamoOnlineActivity.logTag, "Get online users failed", e);
            error = e.getMessage();
            return null;
        }
        return users;
    }

    @Override
    protected void onPostExecute(List<Contact2> users) {
        if (users == null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            activity.appendUsers(users);
        }
    }
}
