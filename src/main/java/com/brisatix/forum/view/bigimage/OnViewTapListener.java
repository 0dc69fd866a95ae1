package com.brisatix.forum.view.bigimage;

import android.view.View;

/**
 * A single tap on a zoomable image, at view coordinates x and y.
 */
public interface OnViewTapListener {

	public void onViewTap(View view, float x, float y);

}
