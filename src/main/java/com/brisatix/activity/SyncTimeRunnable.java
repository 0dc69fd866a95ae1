/*
 * Stores the current time, in epoch milliseconds, as the last update time in the activity's
 * preferences.
 */
package com.brisatix.activity;

import java.util.Date;

class SyncTimeRunnable implements Runnable {
    final SettingSetupActivity activity;

    SyncTimeRunnable(SettingSetupActivity that) {
        activity = that;
    }

    public void run() {
        activity.appPrefs.setLastUpdateTime(new Date().getTime());
    }
}
