/*
 * UI-thread task posted by CallStateCallback that makes the call screen refresh its displayed
 * state.
 */
package com.obvetix.ilove.activity;

class CallStateRunnable implements Runnable {

	final CallStateCallback owner;

	CallStateRunnable(CallStateCallback callStateCallback) {
		this.owner = callStateCallback;
	}

	@Override
	public void run() {
		owner.activity.refreshState();
	}
}
