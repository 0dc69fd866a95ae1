/*
 * Runs on the UI thread after a friend-request error. It toasts the failure with the error text
 * appended, then calls start, exactly as the success path does.
 */
package com.obvetix.ilove.activity;

class ShowRequestFailedToast implements Runnable {
    final String error;
    final SubscriptionRequestCallback listener;

    ShowRequestFailedToast(SubscriptionRequestCallback listener, String error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        com.brisatix.forum.common.ForumUtils.showToast(listener.activity, "发送好友请求失败 " + error);
        listener.activity.start(listener.activity);
    }
}
