/*
 * Records the app's current version code under the key Verison_Code in the private preferences
 * file named pref.
 */
package com.brisatix.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisatix.forum.common.ForumUtils;

class VersionSaveRunnable implements Runnable {
    final AppStart activity;

    VersionSaveRunnable(AppStart that) {
        activity = that;
    }

    public void run() {
        //保存当前版本
        SharedPreferences preferences = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Verison_Code", ForumUtils.getVersionCode(activity));
        // commit writes synchronously and returns only after the value is stored, unlike apply.
        editor.commit();
    }
}
