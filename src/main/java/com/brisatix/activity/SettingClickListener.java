/*
 * Routes clicks on the settings screen by view id. Most rows start another activity, and the
 * logout button calls showConfirmDialog. The two update rows first check network connectivity. The
 * update row starts SettingSetupActivity.checkForUpdate, while the update-notify row shows an
 * UpdateDialogFragment for the activity's pendingUpdate. Ids with no matching case do nothing.
 */
package com.brisatix.activity;

import android.content.Intent;
import android.view.View;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.update.UpdateDialogFragment;
import com.obvetix.ilove.activity.ChangePasswordActivity;
import com.obvetix.ilove.activity.SettingNetworkSaving;

class SettingClickListener implements View.OnClickListener {
    final SettingSetupActivity activity;

    SettingClickListener(SettingSetupActivity that) {
        activity = that;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.gesture_set_layout: {
                GestureSetupActivity.start(activity);
            }
            break;
            case R.id.change_password_layout: {
                intent = new Intent(activity, ChangePasswordActivity.class);
                activity.startActivity(intent);
            }
            break;
            case R.id.network_saving_layout: {
                SettingNetworkSaving.start(activity);
            }
            break;
            case R.id.feedback_layout: {
                FeedbackActivity.start(activity);
            }
            break;
            case R.id.about_layout: {
                AppAboutActivity.start(activity);
            }
            break;
            case R.id.log_out_button: {
                // Logout is not performed here; the activity's showConfirmDialog is called with
                // the value 1.
                activity.showConfirmDialog(1);
            }
            break;
            case R.id.update_layout: {
                // Without a network connection only a toast appears and checkForUpdate is not
                // called.
                if (!ForumUtils.isNetworkConnected(activity.application))
                    ForumUtils.showToast(activity, "请连接网络后再尝试");
                else
                    activity.checkForUpdate();
            }
            break;
            case R.id.notify_layout: {
                com.brisatix.activity.NofitySettingActivity.launch(activity);
            }
            break;
            case R.id.update_notify_layout: {
                // The same connectivity check guards this row, so offline clicks only show the
                // toast.
                if (!ForumUtils.isNetworkConnected(activity.application))
                    ForumUtils.showToast(activity, "请连接网络后再尝试");
                else if (activity.appPrefs.getUpdateInfo() != null)
                    UpdateDialogFragment.newInstance(activity.getApplication(), activity.pendingUpdate, false).show(activity.getSupportFragmentManager(), UpdateDialogFragment.TAG);
            }
            break;
        }
    }
}
