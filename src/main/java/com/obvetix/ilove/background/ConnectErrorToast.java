package com.obvetix.ilove.background;

import android.widget.Toast;

/**
 * Shows the message of the exception a StopSensorModeTask caught, as a short toast.
 */
class ConnectErrorToast implements Runnable{
	final Exception error;
	final StopSensorModeTask task;
	
	ConnectErrorToast(StopSensorModeTask task, Exception error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public void run() {
		Toast.makeText(task.manager.application, error.getMessage(), Toast.LENGTH_SHORT).show();			
	}
}
