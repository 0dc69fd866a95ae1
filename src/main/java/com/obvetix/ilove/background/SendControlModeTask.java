/*
 * Worker-thread task that sends a mode name to the peer, records it as the bridge's deviceMode and
 * broadcasts it as action_send_control_mode. It does nothing when the interaction has an empty
 * address, posts an error toast when sending throws, and shows a resource toast when no
 * interaction is bound.
 */
package com.obvetix.ilove.background;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.common.ControlMode;

class SendControlModeTask implements Runnable {
    final InteractionBridge bridge;
    final ControlMode mode;

    SendControlModeTask(InteractionBridge bridge, ControlMode mode) {
        this.bridge = bridge;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (bridge.interaction != null) {
            if (!TextUtils.isEmpty(bridge.interaction.getAddress())) {
                try {
                    bridge.interaction.sendControlMode(mode.toString());
                    // deviceMode changes only after the send succeeds, so a failed send leaves the
                    // previous mode recorded.
                    bridge.deviceMode = mode;

                    Intent intent = new Intent("action_send_control_mode");
                    intent.putExtra("action_data", mode);
                    LocalBroadcastManager.getInstance(bridge.application).sendBroadcast(intent);
                } catch (final Exception e) {
                    bridge.uiHandler.post(new ShowControlErrorToastTask(this, e));
                }
            }
        } else {
            bridge.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showResourceToast(bridge.application, 2131361971, -1, 0, true);
                }
            });
        }
    }
}
