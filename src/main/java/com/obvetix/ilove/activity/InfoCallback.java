/*
 * Moves account events from a background listener onto RegisterInfoActivity's handler. onIdle
 * posts the success step, and a failed preference update posts the error step with its message.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

class InfoCallback extends NullAccountEventListener {
	final RegisterInfoActivity activity;
	
	InfoCallback(RegisterInfoActivity a){
		this.activity = a;
	}
	
	@Override
	public void onIdle() {
		this.activity.handler.post(new InfoSuccessRunnable(this));
	}
	@Override
	public void onAccountPrefUpdateFailed(final String message) {
		this.activity.handler.post(new InfoErrorRunnable(this, message));
	}
}
