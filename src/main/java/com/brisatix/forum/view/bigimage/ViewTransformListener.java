/*
 * Declares callbacks for move, zoom and swipe events, each passing float values.
 */
package com.brisatix.forum.view.bigimage;

public interface ViewTransformListener {

	public void onMove(float tx, float ty);

	public void onZoom(float s, float x, float y);

	public void onSwipe(float velocityX, float velocityY, float mx, float my);

}
