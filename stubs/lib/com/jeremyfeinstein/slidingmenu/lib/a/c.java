/*
 * Stand-in for the SlidingMenu library's activity interface, under the name the app's code uses
 * (LinksFragment calls m() to show the content before it leaves the menu).
 */
package com.jeremyfeinstein.slidingmenu.lib.a;

public interface c {
	/** Shows the content, closing the menu. */
	void m();
}
