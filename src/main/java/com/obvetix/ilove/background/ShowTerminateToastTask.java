/*
 * Main-thread runnable that shows the termination message passed by internalTerminate as a short
 * toast, using the bridge's application context.
 */
package com.obvetix.ilove.background;

import android.widget.Toast;

class ShowTerminateToastTask implements Runnable {
    final InteractionBridge bridge;
    final String message;

    ShowTerminateToastTask(InteractionBridge bridge, String message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(bridge.application, message, Toast.LENGTH_SHORT).show();
    }
}
