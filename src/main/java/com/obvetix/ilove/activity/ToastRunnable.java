/*
 * Hides the owning password task's progress display and then shows the given message as a toast,
 * in that order, as one runnable step.
 */
package com.obvetix.ilove.activity;

import com.brisatix.forum.common.ToastUtils;

class ToastRunnable implements Runnable{
    final String message;
    final ChangePasswordTask owner;

    ToastRunnable(ChangePasswordTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.activity.hideProgress(owner.activity);
        ToastUtils.showToast(owner.activity, message, "", 0, true);
    }
}
