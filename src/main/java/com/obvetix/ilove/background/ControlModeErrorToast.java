/*
 * Shows the message of an exception caught by SendControlModeTask2 as a short toast, using the
 * application context reached through that task's manager.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

class ControlModeErrorToast implements Runnable{
	final SendControlModeTask2 task;
	final Exception error;
	
	ControlModeErrorToast(SendControlModeTask2 task, Exception error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public void run() {
		Toast.makeText(task.manager.application, error.getMessage(), Toast.LENGTH_SHORT).show();			
	}
}
