/*
 * Background job that stores one profile field, passing 10000L as the last argument, and hands the
 * boolean result to a UI-thread runnable.
 */
package com.brisatix.activity;

class PersonalUpdateRunnable implements Runnable {
    final SettingPersonalActivity activity;
    final String value;
    final String key;
    PersonalUpdateRunnable(SettingPersonalActivity a, String v, String k) {
        activity = a;
        value = v;
        key = k;
    }

    @Override
    public void run() {
        // Note the argument order here: value first, then key.
        boolean success = activity.profileData.setAttribute(value, key, 10000L);
        activity.runOnUiThread(new ProfileFieldUpdateRunnable(this, success));
    }
}
