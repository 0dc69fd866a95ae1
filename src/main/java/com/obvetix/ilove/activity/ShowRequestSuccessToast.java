package com.obvetix.ilove.activity;

/**
 * Runs on the UI thread after onSubscribe. It shows the toast, then calls start.
 */
class ShowRequestSuccessToast implements Runnable {
    final SubscriptionRequestCallback listener;

    ShowRequestSuccessToast(SubscriptionRequestCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        com.brisatix.forum.common.ForumUtils.showToast(listener.activity, "发送好友请求成功");
        listener.activity.start(listener.activity);
    }
}
