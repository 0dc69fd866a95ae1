/*
 * Changes the account password off the UI thread and posts the result back to the activity's UI
 * thread. On success it posts a deferred finish; on any exception it posts a toast carrying the
 * exception message.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.Account;

/** Runnable that changes the account password. */
class ChangePasswordTask implements Runnable {
    final ChangePasswordActivity activity;
    final Account account;
    final String oldPassword;
    final String newPassword;
    
    ChangePasswordTask(ChangePasswordActivity activity, final Account account, 
            final String oldPassword, final String newPassword) {
        this.activity = activity;
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        try {
            // Any exception thrown here skips the finish below and takes the toast branch instead.
            this.account.changePassword(oldPassword, newPassword);
            activity.runOnUiThread(new DeferredFinishRunnable(this));
        } catch (final Exception e) {
            String message = e.getMessage();
            activity.runOnUiThread(new ToastRunnable(this, message));
        }
    }
}
