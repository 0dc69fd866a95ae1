/*
 * On the handler thread, hides the registration progress indicator and shows the error string as a
 * short toast.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class RegisterErrorRunnable implements Runnable {
	final RegisterCallback callback;
	final String message;
	RegisterErrorRunnable(RegisterCallback c, String msg){
		callback = c;
		message = msg;
	}
	@Override
	public void run() {
		callback.activity.hideProgress();
		// Shows the message exactly as passed to onRegistered.
		Toast.makeText(callback.activity, message, Toast.LENGTH_SHORT).show();
	}
}
