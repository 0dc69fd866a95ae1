/*
 * Handles the progress dialog's negative button by asking the hosting SettingSetupActivity to
 * cancel the update check. Once the fragment is detached and getActivity returns null, the click
 * does nothing.
 */
package com.brisatix.activity;

import android.content.DialogInterface;

class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final ProgressDialogFragment owner;

    CancelDownloadClickListener(ProgressDialogFragment that) {
        owner = that;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingSetupActivity activity = (SettingSetupActivity) owner.getActivity();
        if (activity != null)
            activity.cancelCheckUpdate();
    }
}
