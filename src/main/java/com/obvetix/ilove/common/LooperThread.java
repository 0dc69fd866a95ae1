package com.obvetix.ilove.common;

import android.os.Looper;
import android.util.Log;

/**
 * Gives WriteHandler its own looper, so queued GATT operations run off the caller's and callback
 * threads.
 */
class LooperThread extends Thread {
    final BleConnector connector;

    LooperThread(BleConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        // preparing a looper on current thread
        // the current thread is being detected implicitly
        Looper.prepare();

        // now, the handler will automatically bind to the
        // Looper that is attached to the current thread
        // You don't need to specify the Looper explicitly
        connector.handler = new WriteHandler(connector);
        Log.i(BleConnector.LOG_TAG, "looper start");
        // After the following line the thread will start
        // running the message loop and will not normally
        // exit the loop unless a problem happens or you
        // quit() the looper
        Looper.loop();
        // Reached only after the looper is quit.
        Log.i(BleConnector.LOG_TAG, "looper end");
    }
}
