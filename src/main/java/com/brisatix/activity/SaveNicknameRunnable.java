/*
 * Background job that updates the account nickname and reports success or failure on the UI
 * thread.
 */
package com.brisatix.activity;

class SaveNicknameRunnable implements Runnable {

    final SettingNicknameActivity activity;
    final String nickname;

    SaveNicknameRunnable(SettingNicknameActivity a, String n) {
        activity = a;
        nickname = n;
    }

    @Override
    public void run() {
        try {
            activity.account.updateNickname(nickname);
            activity.runOnUiThread(new NicknameSavedRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new NicknameSaveFailedRunnable(this));
        }
    }
}
