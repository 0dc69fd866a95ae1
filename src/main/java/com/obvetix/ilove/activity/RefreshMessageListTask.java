/*
 * Calls the activity's refreshInteractionState through the listener that created it, which posts
 * this runnable with runOnUiThread.
 */
package com.obvetix.ilove.activity;

/** Runnable that refreshes interaction state. */
class RefreshMessageListTask implements Runnable {
    final MessageListListener listener;
    
    RefreshMessageListTask(MessageListListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.refreshInteractionState();
    }
}
