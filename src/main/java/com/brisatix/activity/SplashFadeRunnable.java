/*
 * Fades the activity's splash view from fully opaque to transparent over 1000 ms.
 * SplashFadeListener hides the view when the animation ends.
 */
package com.brisatix.activity;

import android.animation.ObjectAnimator;

class SplashFadeRunnable implements Runnable {
    final AppStart activity;

    SplashFadeRunnable(AppStart that) {
        activity = that;
    }

    public void run() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(activity.splashView, "alpha", 1f, 0f);
        animation.setDuration(1000);
        animation.addListener(new SplashFadeListener(this));
        animation.start();
    }
}
