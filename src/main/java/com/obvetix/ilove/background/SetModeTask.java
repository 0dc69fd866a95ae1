package com.obvetix.ilove.background;

import android.text.TextUtils;

import com.obvetix.ilove.common.ControlMode;

/**
 * Sends the mode name and records deviceMode, then listens to the device buttons through deviceModeUnit when a device
 * is bound. Any exception becomes a toast on the main thread.
 */
class SetModeTask implements Runnable {
    final InteractionBridge bridge;
    final ControlMode mode;

    SetModeTask(InteractionBridge bridge, ControlMode mode) {
        this.bridge = bridge;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            if (bridge.interaction != null) {
                bridge.interaction.sendControlMode(mode.toString());
                bridge.deviceMode = mode;
                if (!TextUtils.isEmpty(bridge.interaction.getDevice())) {
                    bridge.deviceModeUnit.start(bridge.application, bridge.gatt);
                }
            }
        } catch (final Exception e) {
            bridge.uiHandler.post(new ShowModeErrorToastTask(this, e));
        }
    }
}
