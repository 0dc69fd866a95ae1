/*
 * Runs on the UI thread when replying to a subscription request fails. It dismisses the progress
 * dialog the same way DismissProgressTask does and clears the field, then toasts the failure with
 * the error text appended.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class ShowResponseFailedToast implements Runnable {
    final String error;
    final SubscriptionRequestCallback listener;

    ShowResponseFailedToast(SubscriptionRequestCallback listener, String error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener.activity.progressDialog != null) {
            listener.activity.progressDialog.dismiss();
            listener.activity.progressDialog = null;
        }
        Toast.makeText(listener.activity, "响应发送失败，" + error, Toast.LENGTH_SHORT).show();
    }
}
