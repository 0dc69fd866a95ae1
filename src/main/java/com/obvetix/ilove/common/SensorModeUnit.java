/*
 * Turns a BLE accelerometer's data into move levels. start registers an AccelReceiver for data
 * broadcasts, switches the sensor on and starts MoveDetect. Samples then flow from the receiver to
 * the detector, and speeds come back through the receiver to the MoveListener. stop undoes these
 * steps in reverse order, and the started flag makes repeated start or stop calls do nothing.
 */
package com.obvetix.ilove.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvetix.ilove.ILove;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SensorModeUnit {
    static final String TAG = ILove.TAG + "SensorModeUnit";

    private AtomicBoolean started = new AtomicBoolean(false);

    private AccelReceiver receiver = new AccelReceiver(this);

    /**
     * Must come after receiver: field initializers run in order, and this one passes receiver as
     * the speed listener.
     */
    MoveDetect moveDetect = new MoveDetect(receiver);
    MoveListener listener;

    public SensorModeUnit(MoveListener listener) {
        this.listener = listener;
    }

    /**
     * If the service has a config characteristic, writes 1 or 0 to it without waiting for a
     * response. It then turns data notifications on or off. A missing service skips both steps.
     */
    private void setAccEnabled(final BleDevice dev, final boolean enable) {
        BluetoothGattService service = dev.getService(AccelGatt.SERVICE_UUID);
        if (service == null) {
            Log.e(TAG, "ACC service null");
        } else {
            BluetoothGattCharacteristic cfg = service.getCharacteristic(AccelGatt.CONFIG_UUID);
            if (cfg != null) {
                if (enable) {
                    Log.d(TAG, "Enable ACC");
                    cfg.setValue(new byte[]{1});
                } else {
                    Log.d(TAG, "Disable ACC");
                    cfg.setValue(new byte[]{0});
                }
                dev.writeCharacteristic(cfg, true);
            } else {
                Log.d(TAG, "No need to Enable ACC");
            }

            BluetoothGattCharacteristic ch = service.getCharacteristic(AccelGatt.DATA_UUID);
            if (ch == null) {
                Log.e(TAG, "ACC characteristic null");
            } else {
                dev.setNotification(ch, enable);
            }
        }
    }

    public void start(final Context context, final BleDevice dev) {
        // Locking on started makes the check and the setup one step, so two callers cannot both
        // register the receiver.
        synchronized(started) {
            if (!started.get()) {
                Log.d(TAG, "Start");
                final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                // The receiver is registered before the sensor and notifications are turned on, so
                // no early samples are lost.
                lbm.registerReceiver(receiver, receiver.intentFilter());
                setAccEnabled(dev, true);
                moveDetect.start();
                started.set(true);
            }
        }
    }

    public void stop(final Context context, final BleDevice dev) {
        synchronized(started) {
            if (started.get()) {
                Log.d(TAG, "Stop");
                // Stopping the detector first waits for its thread to end before the sensor is
                // turned off and the receiver is removed.
                moveDetect.stop();
                setAccEnabled(dev, false);
                final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                lbm.unregisterReceiver(receiver);
                started.set(false);
            }
        }
    }
}
