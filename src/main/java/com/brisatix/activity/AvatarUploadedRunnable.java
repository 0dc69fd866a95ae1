/*
 * Runs on the UI thread after the avatar is stored and calls the activity's success handler.
 */
package com.brisatix.activity;

class AvatarUploadedRunnable implements Runnable {
    final AvatarUploadRunnable task;

    AvatarUploadedRunnable (AvatarUploadRunnable t) { task = t; }

    @Override
    public void run() {
        task.activity.onUploadSuccess();
    }
}
