package com.obvetix.ilove.view;

/**
 * Checks whether the wheel has stopped scrolling after the finger was lifted.
 */
class WheelScrollCheck implements Runnable {
	final WheelView wheel;

	WheelScrollCheck(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public void run() {
		wheel.checkScroll();
	}
}
