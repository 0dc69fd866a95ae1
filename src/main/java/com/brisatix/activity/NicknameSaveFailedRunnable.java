/*
 * Runs on the UI thread when saving the nickname throws and calls the activity's failure handler.
 */
package com.brisatix.activity;

class NicknameSaveFailedRunnable implements Runnable {

    final SaveNicknameRunnable task;

    NicknameSaveFailedRunnable(SaveNicknameRunnable t) { task = t; }

    @Override
    public void run() {
        task.activity.onNicknameFailed();
    }
}
