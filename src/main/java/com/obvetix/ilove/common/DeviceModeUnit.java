/*
 * Follows mode changes reported by the device's button. start registers a ModeReceiver for local
 * notify broadcasts, then enables notifications on the button characteristic; stop disables them,
 * then unregisters. The started flag is checked and changed under its own lock, so repeated start
 * or stop calls do nothing and registration stays paired with unregistration. Decoded modes go to
 * the listener given to the constructor.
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

/**
 * 设备模式单元
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceModeUnit {
    final static String TAG = ILove.TAG + "DeviceModeUnit";

    private ModeReceiver receiver;
    /**
     * Read by ModeReceiver on each button notification.
     */
    DeviceModeCallback listener;
    private AtomicBoolean started = new AtomicBoolean(false);

    public DeviceModeUnit(DeviceModeCallback listener) {
        receiver = new ModeReceiver(this);
        this.listener = listener;
    }

    /**
     * Returns quietly when the service or characteristic is missing, for example before service
     * discovery. start still marks the unit as started in that case, so only a stop followed by a
     * new start tries again.
     */
    private void setNotify(BleDevice device, boolean enable) {
        BluetoothGattService service = device.getService(DeviceControl.SERVICE_UUID);
        if (service == null) {
            Log.w(TAG, "Get service " + DeviceControl.SERVICE_UUID.toString() + " is null");
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(DeviceControl.BUTTON_CHAR_UUID);
        if (null == characteristic) {
            Log.w(TAG, "Get characteristic " + DeviceControl.BUTTON_CHAR_UUID.toString() + " is null");
        } else {
            device.setNotification(characteristic, enable);
        }
    }

    public void start(Context context, BleDevice device) {
        synchronized (started) {
            if (!started.get()) {
                Log.d(TAG, "Start");
                LocalBroadcastManager.getInstance(context)
                        .registerReceiver(receiver, receiver.buildFilter());
                // The receiver is registered before notifications are enabled, so the first
                // notification can't arrive with no one listening.
                setNotify(device, true);
                started.set(true);
            }
        }
    }

    public void stop(Context context, BleDevice device) {
        synchronized (started) {
            if (started.get()) {
                Log.d(TAG, "Stop");
                // Notifications are disabled before the receiver is removed, the reverse of start.
                setNotify(device, false);
                LocalBroadcastManager.getInstance(context)
                        .unregisterReceiver(receiver);
                started.set(false);
            }
        }
    }

}
