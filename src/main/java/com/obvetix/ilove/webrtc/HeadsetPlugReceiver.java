package com.obvetix.ilove.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * During a call, a plugged headset turns the speakerphone off and an unplugged one turns it on.
 */
class HeadsetPlugReceiver extends BroadcastReceiver {
    final WebRTCManager manager;

    HeadsetPlugReceiver(WebRTCManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("state", 0) == 1) {
            manager.disableSpeakerphone();
        } else {
            manager.enableSpeakerphone();
        }
    }
}
