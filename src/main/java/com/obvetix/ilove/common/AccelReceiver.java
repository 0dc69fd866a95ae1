/*
 * Takes accelerometer notifications from a local broadcast and feeds the parsed samples to the
 * owning unit's MoveDetect. As that detector's SpeedListener, it also turns each computed speed
 * into a move level from 0 to 255 for the unit's MoveListener.
 */
package com.obvetix.ilove.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.UUID;

class AccelReceiver extends BroadcastReceiver implements SpeedListener {
    final SensorModeUnit unit;

    AccelReceiver(SensorModeUnit unit) {
        this.unit = unit;
    }

    public IntentFilter intentFilter() {
        return new IntentFilter("com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY");
    }

    @Override
    public void onSpeedChanged(double speed) {
        // Multiplies speed by 50, sets anything under 30 to 0 and caps the rest at 255. Speed 0.5
        // gives 25 and so 0, 2.0 gives 100, and 6.0 gives 300 and so 255. This runs on
        // MoveDetect's calculation thread.
        int level = (int) (speed * 50);
        if (level < 30) level = 0;
        else if (level > 255) level = 255;
        Log.i(SensorModeUnit.TAG, "moveDetectCallback " + speed + " -> " + (int) (speed * 50) + " -> " + level);
        unit.listener.onMoveLevel(level);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final UUID uuid = (UUID) intent.getSerializableExtra("com.obvetix.bluetooth.le.EXTRA_UUID");

        // Only broadcasts whose UUID extra is the data characteristic are parsed; all others are
        // just logged.
        if (uuid.equals(AccelGatt.DATA_UUID)) {
            final byte[] data = intent.getByteArrayExtra("com.obvetix.bluetooth.le.EXTRA_DATA");
            if (data != null) {
                final Vector3 sample = AccelGatt.parseSample(data);
                if (unit.moveDetect != null) {
                    unit.moveDetect.addSample(sample);
                } else {
                    Log.e(SensorModeUnit.TAG, "MoveDetect null");
                }
            } else {
                Log.e(SensorModeUnit.TAG, "ACC data null");
            }
        } else {
            Log.d(SensorModeUnit.TAG, "Got other broadcast");
        }
    }
}
