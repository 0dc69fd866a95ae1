/*
 * Decodes device button notifications into modes for a DeviceModeUnit. Its filter passes only the
 * notify broadcast that BleConnector sends. onReceive keeps those whose UUID extra is the button
 * characteristic, maps the first value byte to a ControlMode and hands it to the owner's listener.
 * LocalBroadcastManager delivers on the main thread, so the listener runs there.
 */
package com.obvetix.ilove.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.UUID;

class ModeReceiver extends BroadcastReceiver {
    final DeviceModeUnit owner;

    ModeReceiver(DeviceModeUnit owner) {
        this.owner = owner;
    }

    /**
     * Only the notify action passes, so the read and write broadcasts from BleConnector never
     * reach this receiver.
     */
    public IntentFilter buildFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case "com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY": {
                // Notifications from other characteristics, such as the data characteristic, are
                // ignored.
                if (((UUID) intent.getSerializableExtra("com.obvetix.bluetooth.le.EXTRA_UUID")).equals(DeviceControl.BUTTON_CHAR_UUID)) {
                    // 来自通知
                    byte data[] = intent.getByteArrayExtra("com.obvetix.bluetooth.le.EXTRA_DATA");
                    if (data != null) {
                        // Stop is the fallback: any byte outside 1 to 8 reports Stop, including 9,
                        // which sendMode uses for Stream; a value of 9 therefore gives Stop.
                        ControlMode mode = ControlMode.Stop;
                        // Only the first byte is used; any further bytes are ignored.
                        Log.d(DeviceModeUnit.TAG, "DeviceButtonReceiver: " + data[0]);
                        switch (data[0]) {
                            case 0:
                                mode = ControlMode.Stop;
                                break;
                            case 1:
                                mode = ControlMode.Classic_1;
                                break;
                            case 2:
                                mode = ControlMode.Classic_2;
                                break;
                            case 3:
                                mode = ControlMode.Classic_3;
                                break;
                            case 4:
                                mode = ControlMode.Classic_4;
                                break;
                            case 5:
                                mode = ControlMode.Classic_5;
                                break;
                            case 6:
                                mode = ControlMode.Classic_6;
                                break;
                            case 7:
                                mode = ControlMode.Classic_7;
                                break;
                            case 8:
                                mode = ControlMode.Classic_8;
                                break;
                        }

                        // Called for every button notification, even when the mode equals the
                        // previous one.
                        owner.listener.onModeChanged(mode);
                    }
                }
            }
            break;
            default:
                Log.e(DeviceModeUnit.TAG, "error action " + action);
        }
    }
}
