/*
 * Shows a fixed string resource as a short toast through ToastUtils, using the InteractionBridge's
 * application context rather than a connector's.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

import com.brisatix.forum.common.ToastUtils;

class ToastTask implements Runnable{
	final InteractionBridge manager;
	
	ToastTask(InteractionBridge manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// 2131361975 is a string resource id
		ToastUtils.showResourceToast(manager.application, 2131361975, -1, Toast.LENGTH_SHORT, true);
	}
}
