package com.obvetix.ilove.activity;

import android.bluetooth.BluetoothDevice;

/**
 * Scan results arrive off the UI thread; the list is changed on it.
 */
class DeviceFoundRunnable implements Runnable {
    final DeviceScanActivity activity;
    final BluetoothDevice device;

    DeviceFoundRunnable(DeviceScanActivity activity, BluetoothDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        if (activity.scanning) {
            activity.deviceAdapter.addDevice(device);
        }
    }
}
