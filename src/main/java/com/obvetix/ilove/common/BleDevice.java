package com.obvetix.ilove.common;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * GATT operations the sensor code needs from a peripheral; SensorModeUnit looks up services by
 * UUID here.
 */
public interface BleDevice {
    BluetoothGattService getService(final UUID uuid);

    String getName();

    /**
     * SensorModeUnit passes the same flag it writes to the config characteristic.
     */
    boolean setNotification(final BluetoothGattCharacteristic characteristic,
                     final boolean enabled);

    /**
     * Requests a read of the given characteristic.
     *
     * @param characteristic
     *            The characteristic to read from.
     */
    boolean readCharacteristic(final BluetoothGattCharacteristic characteristic);

    /**
     * Writes the given characteristic and its value to the remote device.
     *
     * @param characteristic
     *            Characteristic to write on the remote device.
     */
    boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic, final boolean noResponse);

    int getDeviceCount();

    boolean isConnected();
}
