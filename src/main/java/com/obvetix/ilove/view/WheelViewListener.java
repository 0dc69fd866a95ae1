package com.obvetix.ilove.view;

/**
 * Told the wheel's position, counting the blank offset rows, and its item each time the wheel
 * settles.
 */
public class WheelViewListener {
	public void onSelected(int selectedIndex, String item) {
	}
}
