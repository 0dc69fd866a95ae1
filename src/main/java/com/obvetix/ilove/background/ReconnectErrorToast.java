package com.obvetix.ilove.background;

import android.widget.Toast;

/**
 * Shows the message of the exception a ReconnectTask caught, as a short toast.
 */
class ReconnectErrorToast implements Runnable{
	
	final ReconnectTask task;
	final Exception error;
	
	ReconnectErrorToast(ReconnectTask task,Exception error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public void run() {
		Toast.makeText(task.manager.application, error.getMessage(), Toast.LENGTH_SHORT).show();			
	}
}
