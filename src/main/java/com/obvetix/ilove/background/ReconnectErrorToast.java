package com.obvetix.ilove.background;

import android.widget.Toast;

/**
 * Shows the message of the exception a StopDeviceModeTask caught, as a short toast.
 */
class ReconnectErrorToast implements Runnable{
	
	final StopDeviceModeTask task;
	final Exception error;
	
	ReconnectErrorToast(StopDeviceModeTask task,Exception error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public void run() {
		Toast.makeText(task.manager.application, error.getMessage(), Toast.LENGTH_SHORT).show();			
	}
}
