/*
 * Issues queued GATT writes on LooperThread: pumpWriteQueue posts each dequeued object here, and
 * handleMessage calls the connector's characteristic or descriptor write, which marks the link
 * busy again. The connector is held through a WeakReference, and a message that arrives after it
 * has been collected is dropped.
 */
package com.obvetix.ilove.common;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WriteHandler extends Handler {
    private WeakReference<BleConnector> connectorRef;

    public WriteHandler(BleConnector connector) {
        connectorRef = new WeakReference<BleConnector>(connector);
    }

    @Override
    public void handleMessage(Message inputMessage) {
        // Get the connectorRef.
        BleConnector connector = connectorRef.get();
        if (connector == null) {
            return;
        }

        // Dispatches by the object's type; the connector only ever enqueues characteristics and
        // descriptors.
        if(inputMessage.obj instanceof BluetoothGattCharacteristic) {
            connector.writeCharacteristic((BluetoothGattCharacteristic)inputMessage.obj);
        } else if(inputMessage.obj instanceof BluetoothGattDescriptor) {
            connector.writeDescriptor((BluetoothGattDescriptor)inputMessage.obj);
        }
    }
}
