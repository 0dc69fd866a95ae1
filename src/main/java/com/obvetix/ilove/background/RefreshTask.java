/*
 * Timer task that sends a code packet built from the current session through the thread's
 * connected socket on each tick, keeping the relay session refreshed during transfer.
 */
package com.obvetix.ilove.background;

import android.util.Log;

import java.io.IOException;
import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final InteractionThread interactionThread;

    RefreshTask(InteractionThread interactionThread) {
        this.interactionThread = interactionThread;
    }

    @Override
    public void run() {
        RelayPacket sess = RelayPacket.ofCode(interactionThread.session);
        try {
            interactionThread.sendPacket(sess);
        } catch (IOException e) {
            // 异常直接忽略，后续自动重试
            String msg = "IO异常" + "," + e.getMessage();
            Log.e(Interaction.tag, msg);
        }
    }
}
