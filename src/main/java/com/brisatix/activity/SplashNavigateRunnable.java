/*
 * Defers a call to the activity's navigate method until this runnable is run.
 */
package com.brisatix.activity;

class SplashNavigateRunnable implements Runnable {
    final AppStart activity;

    SplashNavigateRunnable(AppStart that) {
        activity = that;
    }

    @Override
    public void run() {
        activity.navigate();
    }
}
