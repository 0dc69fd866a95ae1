/*
 * Copies each animated value onto the web view activity's progress bar and hides the bar once the
 * value reaches 100. The animator must produce Integer values for the cast to hold.
 */
package com.obvetix.ilove.activity;

import android.animation.ValueAnimator;
import android.view.View;

class WebViewProgressListener implements ValueAnimator.AnimatorUpdateListener {

    final WebViewActivity activity;

    WebViewProgressListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int progress = (Integer) animation.getAnimatedValue();
        activity.progressBar.setProgress(progress);
        if (progress >= 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

}
