/*
 * Shows the invite-code failure toast on the UI thread after InviteErrorListener gets a Volley
 * error.
 */
package com.brisatix.activity;

import com.brisatix.forum.common.ForumUtils;

class ShowInviteErrorRunnable implements Runnable {
    final InviteErrorListener errorListener;

    ShowInviteErrorRunnable(InviteErrorListener l) {
        errorListener = l;
    }

    @Override
    public void run() {
        ForumUtils.showToast(errorListener.activity, "获取邀请码失败");
    }
}
