/*
 * When the popup on the personal settings screen closes, restores the window to full opacity
 * through ForumUtils.
 */
package com.brisatix.activity;

import android.widget.PopupWindow;

import com.brisatix.forum.common.ForumUtils;

class PersonalDismissListener implements PopupWindow.OnDismissListener {

    final SettingPersonalActivity activity;

    PersonalDismissListener(SettingPersonalActivity a) {
        activity = a;
    }

    @Override
    public void onDismiss() {
        ForumUtils.setWindowAlpha(1.0f, activity);
    }
}
