/*
 * When the fade started by SplashFadeRunnable ends, sets the splash view to GONE. The transparent
 * view then no longer takes layout space or receives touches.
 */
package com.brisatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SplashFadeListener extends AnimatorListenerAdapter {
    final SplashFadeRunnable owner;

    SplashFadeListener(SplashFadeRunnable that) {
        owner = that;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        owner.activity.splashView.setVisibility(View.GONE);
    }
}
