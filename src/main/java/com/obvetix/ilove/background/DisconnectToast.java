/*
 * On run, shows a fixed short toast saying the interaction connection was lost, using the
 * application context held by the InteractionBridge.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

class DisconnectToast implements Runnable{
	final InteractionBridge manager;
	
	DisconnectToast(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Toast.makeText(manager.application, "互动连接断开", Toast.LENGTH_SHORT).show();
	}
}
