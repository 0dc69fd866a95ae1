/*
 * Listens for account events and, on logout, posts RefreshUiRunnable to the settings activity's UI
 * thread. Other callbacks are inherited unchanged.
 */
package com.brisatix.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

class SettingRefreshTask extends NullAccountEventListener {
    final SettingSetupActivity activity;

    SettingRefreshTask(SettingSetupActivity that) {
        activity = that;
    }

    @Override
    public void onLogout() {
        activity.runOnUiThread(new RefreshUiRunnable(this));
    }
}
