package com.brisatix.forum.view;

/**
 * Represents the display mode when drawing the pattern view.
 */
public enum DisplayMode {
	/**
	 * Declaration order sets each constant's ordinal().
	 */
	Correct,
	Animate,
	Wrong
}
