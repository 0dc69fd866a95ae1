/*
 * Posted by ForumManager.updatePermissions when jiahaoyou changes from 0 to 1; it shows one fixed
 * toast through the shared static app.
 */
package com.brisatix.forum;

import com.brisatix.forum.common.ToastUtils;

class FriendToastRunnable implements Runnable {

    final ForumManager forumManager;

    FriendToastRunnable(ForumManager forumManager) {
        this.forumManager = forumManager;
    }

    @Override
    public void run() {
        ToastUtils.showToast(ForumManager.app, "恭喜获得加好友的权利", null, 0, true);
    }

}
