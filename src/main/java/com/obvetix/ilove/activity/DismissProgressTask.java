/*
 * Runs on the UI thread to close the subscription activity's progress dialog, if one is open, and
 * then clears the field so that a repeated run does nothing.
 */
package com.obvetix.ilove.activity;

class DismissProgressTask implements Runnable {
    final SubscriptionRequestCallback listener;

    DismissProgressTask(SubscriptionRequestCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.progressDialog != null) {
            listener.activity.progressDialog.dismiss();
            listener.activity.progressDialog = null;
        }
    }
}
