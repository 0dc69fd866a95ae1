package com.brisatix.activity;

class RefreshUiRunnable implements Runnable {
    final SettingRefreshTask owner;

    RefreshUiRunnable(SettingRefreshTask that) {
        owner = that;
    }

    /**
     * Posted by SettingRefreshTask.onLogout; logs the owning activity out.
     */
    public void run() {
        owner.activity.logout();
    }
}
