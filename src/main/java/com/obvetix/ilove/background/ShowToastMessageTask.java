/*
 * Shows the captured message text as a short toast through ToastUtils, using the connector's
 * application context; the third argument is passed as null.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

import com.brisatix.forum.common.ToastUtils;

class ShowToastMessageTask implements Runnable{
	final MessageManager connector;
	final String message;
	
	ShowToastMessageTask(MessageManager connector, String message) {
		this.connector = connector;
		this.message = message;
	}

	@Override
	public void run() {
		ToastUtils.showToast(connector.application, message, null, Toast.LENGTH_SHORT, true);
	}
	
}
