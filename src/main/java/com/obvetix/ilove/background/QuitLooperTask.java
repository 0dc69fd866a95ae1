/*
 * Runs on the worker looper as the last task posted by destroy: it detaches the bridge from the
 * interaction, logging any failure, and then quits the looper, which ends the worker thread.
 */
package com.obvetix.ilove.background;

import android.util.Log;

class QuitLooperTask implements Runnable {
    final InteractionBridge bridge;

    QuitLooperTask(InteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.interaction != null) {
            try {
                bridge.interaction.detachBridge(bridge);
            } catch (Exception e) {
                Log.e(InteractionBridge.TAG, e.getMessage());
            }
        }
        bridge.looper.quit();
    }
}
