/*
 * Runs on the UI thread after a failed avatar upload and calls the owning activity's failure
 * handler.
 */
package com.brisatix.activity;

class AvatarUploadFailedRunnable implements Runnable {
    final AvatarUploadRunnable task;

    AvatarUploadFailedRunnable (AvatarUploadRunnable t) { task = t; }

    @Override
    public void run() {
        task.activity.onUploadFailure();
    }
}
