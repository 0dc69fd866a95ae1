/*
 * Shows a fixed string resource as a short toast through ToastUtils, using the connector's
 * application context; its body is the same as NotifyToastTask's.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

import com.brisatix.forum.common.ToastUtils;

class ShowDefaultToastTask implements Runnable{
	final MessageManager connector;
	
	ShowDefaultToastTask(MessageManager connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		// 2131361957 is a string resource id
		ToastUtils.showResourceToast(connector.application, 2131361957, -1, Toast.LENGTH_SHORT, true);
	}
}
