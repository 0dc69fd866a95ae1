/*
 * When the watched animation ends, this listener schedules the gifts screen's loading view to be
 * hidden one second later through HideViewRunnable.
 */
package com.obvetix.ilove.activity;

import android.os.Handler;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

	final GiftsListMoreActivity activity;

	HideAnimationListener(GiftsListMoreActivity giftsListMoreActivity) {
		this.activity = giftsListMoreActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A Handler created with no arguments binds to the looper of the calling thread, so the
		// delayed runnable runs on that same thread.
		Handler handler = new Handler();
		handler.postDelayed(new HideViewRunnable(this), 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
