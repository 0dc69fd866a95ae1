/*
 * Receives subscription events for SubscriptionActivity. It overrides four callbacks of
 * NullAccountEventListener and posts each one as a Runnable to the UI thread, where views and
 * dialogs can be touched. A decided request dismisses the progress dialog. A failed reply
 * dismisses it and toasts the failure. A request success or error shows a toast and calls start.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.NullAccountEventListener;

class SubscriptionRequestCallback extends NullAccountEventListener {
    final SubscriptionActivity activity;

    SubscriptionRequestCallback(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscriptionDecided(Account sender, long contact, boolean grouped) {
        activity.runOnUiThread(new DismissProgressTask(this));
    }

    @Override
    public void onSubscriptionDecideFailed(Account account, long contact, boolean grouped, String body) {
        activity.runOnUiThread(new ShowResponseFailedToast(this, body));
    }

    @Override
    public void onSubscribe() {
        activity.runOnUiThread(new ShowRequestSuccessToast(this));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new ShowRequestFailedToast(this, error));
    }
}
