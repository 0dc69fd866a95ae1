/*
 * On the handler thread, hides the profile screen's progress indicator and shows the failure as a
 * short toast.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class InfoErrorRunnable implements Runnable {
	final InfoCallback callback;
	final String message;
	
	InfoErrorRunnable(InfoCallback c, String msg){
		callback = c;
		message = msg;
	}
	@Override
	public void run() {
		this.callback.activity.hideProgress();
		// Shows the message exactly as passed to onAccountPrefUpdateFailed.
		Toast.makeText(callback.activity, message, Toast.LENGTH_SHORT).show();
	}
}
