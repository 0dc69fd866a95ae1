/*
 * Marks the account as shown online on a worker thread, behind a loading dialog. onPreExecute
 * shows that dialog, and doInBackground calls setShowInOnline, only preparing an error dialog if
 * it throws. onPostExecute then dismisses the loading dialog and either shows the error or opens
 * the online activity.
 */
package com.obvetix.ilove.chat;

import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.forum.dialog.OkDialogFragment;
import com.obvetix.ilove.activity.WolkamoOnlineActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.dialog.LoadingDialog;

class LoginTask extends AsyncTask<Void, Void, Void> {

    final WolkamoSelectFragment fragment;
    LoadingDialog loadingDialog;
    OkDialogFragment errorDialog;

    LoginTask(WolkamoSelectFragment ct) {
        fragment = ct;
    }

    protected Void login(Void... params) {
        Account account = Account.getInstance(fragment.getActivity().getApplication());
        try {
            account.setShowInOnline(true);
        } catch (Exception e) {
            Log.e(WolkamoSelectFragment.TAG, "" + e);
            // The dialog is only built here, because showing it has to wait for onPostExecute on
            // the main thread.
            errorDialog = OkDialogFragment.newInstance(1,
                    "", "", "", true);
            return null;
        }
        return null;
    }

    protected void onLoginFinished(Void result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The errorDialog set in the background step is the only failure signal; null means
        // setShowInOnline returned normally.
        if (errorDialog != null) {
            errorDialog.show(fragment.getFragmentManager(), null);
        } else {
            WolkamoOnlineActivity.launch(fragment.getActivity());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoginFinished(result);
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = LoadingDialog.newInstance("", null);
        loadingDialog.show(fragment.getFragmentManager(), null);
    }
}
