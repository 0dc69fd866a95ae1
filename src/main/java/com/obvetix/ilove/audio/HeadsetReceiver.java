/*
 * Turns headset-plug broadcasts into HeadsetListener calls and reports only real transitions by
 * remembering the last known plug state.
 */
package com.obvetix.ilove.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadsetReceiver extends BroadcastReceiver {
    private HeadsetListener listener;

    /**
     * Seeded by the creator and flipped after each reported change, so repeated broadcasts for the
     * same state are dropped.
     */
    private boolean headsetPlugged;

    public HeadsetReceiver(HeadsetListener listener, boolean headsetPlugged) {
        this.listener = listener;
        this.headsetPlugged = headsetPlugged;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a state extra, or with a state other than 0 or 1, are ignored.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {//拔出耳机
                if (headsetPlugged) {
                    listener.onHeadsetChanged(0);
                    headsetPlugged = false;
                }
            } else if (intent.getIntExtra("state", 0) == 1) {//插入耳机
                if (!headsetPlugged) {
                    listener.onHeadsetChanged(1);
                    headsetPlugged = true;
                }
            }
        }
    }
}
