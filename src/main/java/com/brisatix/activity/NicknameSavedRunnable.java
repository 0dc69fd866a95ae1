/*
 * Runs on the UI thread after the nickname is saved and calls the activity's success handler.
 */
package com.brisatix.activity;

class NicknameSavedRunnable implements Runnable {

    final SaveNicknameRunnable task;

    NicknameSavedRunnable(SaveNicknameRunnable t) { task = t; }

    @Override
    public void run() {
        task.activity.onNicknameSaved();
    }
}
