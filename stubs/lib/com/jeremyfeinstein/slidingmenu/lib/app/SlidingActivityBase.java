/*
 * Stand-in for the SlidingMenu library's activity interface, SlidingActivityBase, with the one
 * member the app's code calls (LinksFragment shows the content before it leaves the menu).
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

public interface SlidingActivityBase {
	/** Shows the content, closing the menu. */
	void showContent();
}
