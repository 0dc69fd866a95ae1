/*
 * Delayed task that takes the gifts screen's loading view out of the layout by setting it to GONE.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class HideViewRunnable implements Runnable {

	final HideAnimationListener owner;

	HideViewRunnable(HideAnimationListener hideAnimationListener) {
		this.owner = hideAnimationListener;
	}

	@Override
	public void run() {
		owner.activity.loadingView.setVisibility(View.GONE);
	}

}
