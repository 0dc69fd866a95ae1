/*
 * Shrinks the canvas as the sliding menu opens, from scale 1.0 when closed to 0.75 when fully open
 * (0.875 at half open), pivoting on the left edge at mid-height.
 */
package com.brisatix.activity;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MainMenuZoomOutTransformer implements SlidingMenu.CanvasTransformer {
	
	final Main_start mainActivity;

	MainMenuZoomOutTransformer(Main_start value) {
		mainActivity = value;
	}
	
	@Override
	public void transformCanvas(Canvas canvas, float percentOpen) {
		float scale = (float) (1 - percentOpen * 0.25);
		canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
	}
}
