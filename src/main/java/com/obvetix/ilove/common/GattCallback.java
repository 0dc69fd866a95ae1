/*
 * Receives BluetoothGatt events for the single BleConnector and turns them into local broadcasts,
 * working on the connector's handle and queue. A successful connection starts service discovery;
 * any other connection change closes the connector. Read, write and notification events carry the
 * characteristic's UUID, value and status as extras.
 */
package com.obvetix.ilove.common;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * BleConnector的GATT回调类。
 */
class GattCallback extends BluetoothGattCallback {
    /**
     * Bridges GATT events to local broadcasts. Every response callback ends with
     * pumpWriteQueue(false), so each response releases the next queued operation; a notification
     * answers no operation and releases none.
     */
    final BleConnector connector;

    GattCallback(BleConnector owner) {
        this.connector = owner;
    }

    /**
     * 经蓝牙返回连接状态和连接数据
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status,
            int newState) {
        Log.i(BleConnector.LOG_TAG, "onConnectionStateChange return state:" + status + ", newState:" + newState);
        final String intentAction;
        // Only success together with STATE_CONNECTED counts as connected. A failed status in any
        // state, including a failed connect attempt, takes the disconnect branch.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            intentAction = "com.obvetix.bluetooth.le.ACTION_GATT_CONNECTED";
            // The result of discovery arrives later in onServicesDiscovered.
            if(connector.gatt.discoverServices()) {
                connector.pumpWriteQueue(true);
            }
            else {
                Log.e(BleConnector.LOG_TAG, "DiscoverServices failed");
            }
            // Every new connection resets DeviceControl.currentMode to Stop.
            DeviceControl.currentMode = ControlMode.Stop;
        } else {
            intentAction = "com.obvetix.bluetooth.le.ACTION_GATT_DISCONNECTED";
            // close() drops the handle and discards queued operations, so a later connect() builds
            // a new handle instead of reusing this one.
            connector.close();
        }
        connector.broadcastAction(intentAction);
        // Runs in both branches; after close() the queue is empty, so here it only clears the busy
        // flag.
        connector.pumpWriteQueue(false);
    }

    /**
     * 发现新服务时会触发。若要获取一个满足本应用的服务的列表，则可使用getServices函数。
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i(BleConnector.LOG_TAG, "onServiceDiscovered status:" + status);
            // The broadcast is sent only on success; a failed discovery is logged and nothing is
            // broadcast.
            connector.broadcastAction("com.obvetix.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        } else {
            Log.e(BleConnector.LOG_TAG, "onServiceDiscovered status:" + status);
        }
        connector.pumpWriteQueue(false);
    }

    /**
     * 读蓝牙特征请求组之后的回调。
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // The status is passed on unchecked, so receivers must read EXTRA_STATUS to spot a failed
        // read.
        connector.broadcastCharacteristic("com.obvetix.bluetooth.le.ACTION_DATA_READ", characteristic, status);
        connector.pumpWriteQueue(false);
    }

    /**
     * 写蓝牙特征请求组之后的回调
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        connector.broadcastCharacteristic("com.obvetix.bluetooth.le.ACTION_DATA_WRITE", characteristic, status);
        connector.pumpWriteQueue(false);
    }

    /**
     * 对于特定的特征值的改变时，会发出提醒。
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        // Status 0 is the value of BluetoothGatt.GATT_SUCCESS.
        connector.broadcastCharacteristic("com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY", characteristic, 0);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Descriptor reads are not broadcast; the callback only releases the link.
        connector.pumpWriteQueue(false);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Descriptor writes, such as the notification switch written by setNotification, are
        // logged but not broadcast.
        Log.i(BleConnector.LOG_TAG, "onDescriptorWrite " + descriptor.getUuid() + " status:" + status);
        connector.pumpWriteQueue(false);
    }

};
