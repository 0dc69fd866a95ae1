/*
 * Posted by ForumManager.updatePermissions when xiaozhitiao changes from 0 to 1; it shows one
 * fixed toast through the shared static app.
 */
package com.brisatix.forum;

import com.brisatix.forum.common.ToastUtils;

class GiftToastRunnable implements Runnable {

    final ForumManager forumManager;

    GiftToastRunnable(ForumManager forumManager) {
        this.forumManager = forumManager;
    }

    @Override
    public void run() {
        ToastUtils.showToast(ForumManager.app, "恭喜获得发送小纸条的权利", null, 0, true);
    }
}
