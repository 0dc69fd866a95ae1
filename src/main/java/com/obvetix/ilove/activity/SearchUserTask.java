/*
 * Searches users on a background thread and shows the results in SearchConditionActivity.
 * doInBackground first checks network status. An exception from that check is treated as "not
 * logged in". Each failure posts a toast Runnable to the UI thread and calls cancel(false), so
 * AsyncTask delivers onCancelled instead of onPostExecute. Both callbacks dismiss the loading
 * indicator.
 */
package com.obvetix.ilove.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.model.Contact2;

import java.util.Collection;

class SearchUserTask extends AsyncTask<String, Void, Collection<Contact2>> {
    final SearchConditionActivity activity;

    SearchUserTask(SearchConditionActivity activity) {
        this.activity = activity;
    }

    protected Collection<Contact2> doInBackground(String... params) {
        Collection<Contact2> result = null;
        Account account = Account.getInstance(activity.getApplication());
        try {
            if (!account.checkNetworkStatus()) {
                activity.runOnUiThread(new ShowOfflineToast(this));
                // cancel(false) does not interrupt the thread. It only routes completion to
                // onCancelled, and the early return skips the search.
                cancel(false);
                return result;
            }
        } catch (Exception e) {
            activity.runOnUiThread(new ShowNotLoggedInToast(this));
            cancel(false);
            return result;
        }

        try {
            // Only the first parameter is used as the search query.
            result = account.searchUsers(params[0]);
        } catch (Exception e) {
            activity.runOnUiThread(new ShowErrorToast(this, e));
            cancel(false);
        }

        return result;
    }

    @Override
    protected void onCancelled(Collection<Contact2> result) {
        Log.d(SearchConditionActivity.logTag, "onCancelled");
        activity.dismissLoading(activity);
    }

    @Override
    protected void onPostExecute(Collection<Contact2> result) {
        Log.d(SearchConditionActivity.logTag, "onPostExecute");
        // For an empty result, the adapter gets the list, a "user not found" toast is shown and
        // statusView is hidden. Otherwise statusView is made visible.
        activity.dismissLoading(activity);
        activity.resultAdapter.setItems(result);
        if (result.size() == 0) {
            Toast.makeText(activity, "用户未找到", Toast.LENGTH_SHORT).show();
            activity.statusView.setVisibility(View.GONE);
        } else {
            activity.statusView.setVisibility(View.VISIBLE);
        }
    }
}
