/*
 * Packs the move level into a single byte, where the cast keeps the low 8 bits, so 300 becomes 44.
 * The byte goes to interaction.onData and is broadcast as action_send_transfer_data, and nothing
 * happens when no interaction is bound.
 */
package com.obvetix.ilove.background;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class SendTransferDataTask implements Runnable {
    final InteractionBridge bridge;
    final int level;

    SendTransferDataTask(InteractionBridge bridge, int level) {
        this.bridge = bridge;
        this.level = level;
    }

    @Override
    public void run() {
        if (bridge.interaction != null) {
            byte[] data = new byte[1];
            data[0] = (byte) level;
            bridge.interaction.onData(data);

            Intent intent = new Intent("action_send_transfer_data");
            intent.putExtra("action_data", data);
            LocalBroadcastManager.getInstance(bridge.application).sendBroadcast(intent);
        }
    }
}
