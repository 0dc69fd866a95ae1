/*
 * Body of the bridge's worker thread: it prepares a looper, publishes it and a Handler into the
 * bridge, then blocks in loop until QuitLooperTask quits it.
 */
package com.obvetix.ilove.background;

import android.os.Handler;
import android.os.Looper;

class WorkerLooperTask implements Runnable {
    final InteractionBridge bridge;

    WorkerLooperTask(InteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        Looper.prepare();
        bridge.looper = Looper.myLooper();
        bridge.workerHandler = new Handler(bridge.looper);
        Looper.loop();
    }
}
