/*
 * Main-thread runnable that shows a failed SendControlModeTask's exception message as a short
 * toast, using the application held by that task's bridge.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

class ShowControlErrorToastTask implements Runnable {
    final SendControlModeTask task;
    final Exception error;

    ShowControlErrorToastTask(SendControlModeTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(task.bridge.application, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
