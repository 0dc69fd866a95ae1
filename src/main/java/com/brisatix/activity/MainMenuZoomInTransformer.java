/*
 * Scales the menu canvas as it opens, from 0.75 when closed to 1.0 when fully open (0.875 at half
 * open). The pivot sits half a canvas width to the left of the canvas, at mid-height.
 */
package com.brisatix.activity;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MainMenuZoomInTransformer implements SlidingMenu.CanvasTransformer {

	final Main_start mainActivity;

	MainMenuZoomInTransformer(Main_start value) {
		mainActivity = value;
	}
	
	@Override
	public void transformCanvas(Canvas canvas, float percentOpen) {
		float scale = (float) (percentOpen * 0.25 + 0.75);
		canvas.scale(scale, scale, -canvas.getWidth() / 2,
				canvas.getHeight() / 2);
	}
}
