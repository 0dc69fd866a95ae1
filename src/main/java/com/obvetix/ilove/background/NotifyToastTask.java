/*
 * Shows a fixed string resource as a short toast through ToastUtils, using the connector's
 * application context; ShowDefaultToastTask makes the same call.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

import com.brisatix.forum.common.ToastUtils;

class NotifyToastTask implements Runnable{
	final MessageManager connector;
	
	NotifyToastTask(MessageManager connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		// 2131361957 is a string resource id
		ToastUtils.showResourceToast(connector.application, 2131361957, -1, Toast.LENGTH_SHORT, true);
	}
}
