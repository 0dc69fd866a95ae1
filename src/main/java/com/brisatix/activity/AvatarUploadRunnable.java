/*
 * Background job that turns the picked image into the account avatar, then reports success or
 * failure back on the UI thread.
 */
package com.brisatix.activity;

import android.graphics.Bitmap;
import android.net.Uri;

import com.brisatix.forum.common.ForumUtils;

class AvatarUploadRunnable implements Runnable {

    final SettingPersonalActivity activity;
    final Uri uri;

    AvatarUploadRunnable(SettingPersonalActivity a, Uri u) {
        activity = a;
        uri = u;
    }

    @Override
    public void run() {
        try {
            // Asks for a bitmap bounded by 400 by 400, which is then converted to JPEG bytes for
            // the account.
            Bitmap avatar = ForumUtils.decodeSampledBitmap(activity, uri, 400, 400);
            activity.account.setAvatar(ForumUtils.bitmapToJpegBytes(avatar));
            activity.runOnUiThread(new AvatarUploadedRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new AvatarUploadFailedRunnable(this));
        }
    }
}
