package com.obvetix.ilove.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleConnectorTest {
    static class Recorder extends BroadcastReceiver {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onReceive(Context context, Intent intent) {
            Object uuid = intent.getSerializableExtra("com.obvetix.bluetooth.le.EXTRA_UUID");
            events.add(intent.getAction().replace("com.obvetix.bluetooth.le.", "") + (uuid == null ? "" : " " + uuid));
        }
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        return ch;
    }

    @Test
    public void queuedWritesGoOutInOrderAndReadReads() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BleConnector connector = BleConnector.getInstance(app);
        Recorder recorder = new Recorder();
        IntentFilter filter = new IntentFilter("com.obvetix.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.obvetix.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.obvetix.bluetooth.le.ACTION_DATA_WRITE");
        filter.addAction("com.obvetix.bluetooth.le.ACTION_DATA_READ");
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);

        assertTrue(connector.connect("00:11:22:33:44:55"));
        BluetoothGatt gatt = connector.gatt;
        ShadowBluetoothGatt device = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(DeviceControl.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int rw = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ;
        BluetoothGattCharacteristic mode = characteristic(service, DeviceControl.MODE_CHAR_UUID, rw);
        BluetoothGattCharacteristic data = characteristic(service, DeviceControl.DATA_CHAR_UUID, rw);
        device.addDiscoverableService(service);
        device.notifyConnection("00:11:22:33:44:55");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.events.contains("ACTION_GATT_CONNECTED"));
        assertTrue(recorder.events.contains("ACTION_GATT_SERVICES_DISCOVERED"));
        recorder.events.clear();

        // While an operation is in flight, queued writes wait and unqueued ones are refused.
        connector.pumpWriteQueue(true);
        assertTrue(DeviceControl.sendMode(connector, ControlMode.Classic_3, true));
        assertTrue(DeviceControl.sendData(connector, new byte[] {7, 8}, true));
        assertFalse(connector.writeCharacteristic(data, false));
        assertEquals(null, device.getLatestWrittenBytes());

        // The operation in flight completes: the queue drains on the connector's own thread.
        device.getGattCallback().onCharacteristicWrite(gatt, mode, BluetoothGatt.GATT_SUCCESS);
        for (int i = 0; i < 100 && !connector.waitWhileWriting(20); i++) {
            SystemClock.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {7, 8}, device.getLatestWrittenBytes());
        // The first write is the one that was in flight, then the two queued ones.
        assertEquals("[ACTION_DATA_WRITE " + DeviceControl.MODE_CHAR_UUID + ", ACTION_DATA_WRITE " + DeviceControl.MODE_CHAR_UUID
                + ", ACTION_DATA_WRITE " + DeviceControl.DATA_CHAR_UUID + "]", recorder.events.toString());
        assertEquals(ControlMode.Classic_3, DeviceControl.currentMode);

        // A read asks the device for the value instead of writing it.
        data.setValue(new byte[] {1});
        recorder.events.clear();
        assertTrue(connector.readCharacteristic(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {7, 8}, device.getLatestWrittenBytes());
        assertEquals("[ACTION_DATA_READ " + DeviceControl.DATA_CHAR_UUID + "]", recorder.events.toString());
        // The connector outlives the test: the device goes off so that the next test connects anew.
        device.notifyDisconnection("00:11:22:33:44:55");
    }
}
