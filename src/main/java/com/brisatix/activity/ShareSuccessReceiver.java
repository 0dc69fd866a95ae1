/*
 * Local broadcast receiver for the invite share that shows a success toast when the action is the
 * share-success action.
 */
package com.brisatix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brisatix.forum.common.ForumUtils;

class ShareSuccessReceiver extends BroadcastReceiver {

    final SettingInviteActivity activity;

    ShareSuccessReceiver(SettingInviteActivity a) {
        super();
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregisters the receiver stored on the activity and clears the field on the first
        // broadcast, so later broadcasts are not handled until a new receiver is registered.
        if (activity.shareReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(activity.shareReceiver);
            activity.shareReceiver = null;
        }
        String action = intent.getAction();
        // Any action other than the share-success one does nothing.
        switch(action) {
            case "com.brisatix.forum.activity.ACTION_WXSHARE_SUCCESSED":
                ForumUtils.showToast(activity, "分享成功");
                break;
        }
    }
}
