/*
 * Moves RegisterActivity account events onto its handler. onPeerUpdate posts the success step, and
 * onRegistered always posts the error step with its string.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

class RegisterCallback extends NullAccountEventListener {
	final RegisterActivity activity;
	
	RegisterCallback(RegisterActivity a){
		this.activity = a;
	}
	
	@Override
	public void onPeerUpdate(String cl, String appId) {
		activity.handler.post(new RegisterSuccessRunnable(this));
	}
	@Override
	public void onRegistered(final String error) {
		activity.handler.post(new RegisterErrorRunnable(this, error));
	}
}
