/*
 * Shows a toast on the UI thread when the invite response succeeds but carries an empty code.
 */
package com.brisatix.activity;

import com.brisatix.forum.common.ForumUtils;

class ShowNoCodeRunnable implements Runnable {
    final InviteResponseListener responseListener;

    ShowNoCodeRunnable(InviteResponseListener l) {
        responseListener = l;
    }

    @Override
    public void run() {
        ForumUtils.showToast(responseListener.activity, "没有取到邀请码");
    }
}
