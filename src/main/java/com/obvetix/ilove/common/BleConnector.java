/*
 * Holds the app's single GATT connection and lets only one operation run at a time. The writing
 * flag marks the link as busy. A write or read issued while the link is idle goes straight to
 * BluetoothGatt. A queued write made while the link is busy waits in writeQueue. GattCallback
 * calls pumpWriteQueue(false) on each response, which posts the next queued object to handler on
 * LooperThread, where WriteHandler issues it through the protected write methods; an empty queue
 * clears the flag instead. Results and connection changes reach the app as local broadcasts.
 */
package com.obvetix.ilove.common;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvetix.ilove.ILove;

import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 与底层蓝牙模块的连接通讯。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleConnector implements BleDevice {
    static final String LOG_TAG = ILove.TAG + "BleConnector";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BleConnector instance;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private Application application;

    BluetoothGatt gatt;
    private String address;
    /**
     * Holds BluetoothGattCharacteristic and BluetoothGattDescriptor objects waiting for the link;
     * it is bounded at 100, so offer fails once 100 are pending.
     */
    private Queue<Object> writeQueue = new LinkedBlockingQueue<Object>(100);
    /**
     * True from issuing an operation until a callback finds the queue empty. It stays true while a
     * dequeued item travels to the handler, so no direct write can overtake it. It is changed
     * under the instance lock except in close(), and read without the lock in waitWhileWriting.
     */
    private boolean writing = false;
    private BluetoothGattCallback gattCallback;

    /**
     * Runs once, from getInstance; the started looper thread assigns handler on its own thread
     * after start() returns.
     */
    private BleConnector(Application context) {
        this.application = context;
        bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        initCallback();
        // start looper thread
        LooperThread thread = new LooperThread(this);
        thread.start();
    }

    /**
     * Uses the class lock, so two callers can't both construct. When checkBleSupport throws, it
     * returns null without caching the result, so every later call repeats the check.
     */
    public synchronized static BleConnector getInstance(Application application) {
        if(instance == null) {
            try {
                DeviceControl.checkBleSupport(application);
            } catch (Exception e) {
                return null;
            }
            instance = new BleConnector(application);
        }
        return instance;
    }

    /**
     * The connector of the app that context belongs to, or null when BLE is unsupported.
     */
    public static BleConnector getAccount(Context context) {
        return getInstance((Application) context.getApplicationContext());
    }

    /**
     * Names the connected device for the peer: its name, else its address. Null while there is no
     * GATT handle.
     */
    public String getDeviceId() {
        String name = getDeviceName();
        return gatt == null || name != null ? name : address;
    }

    /**
     * Puts the characteristic's UUID (as a Serializable), its current value bytes and the status
     * into the intent. LocalBroadcastManager keeps delivery inside this process. ModeReceiver
     * reads the UUID back with getSerializableExtra.
     */
    final void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic, int status) {
        final Intent intent = new Intent(action);
        intent.putExtra("com.obvetix.bluetooth.le.EXTRA_UUID", characteristic.getUuid());
        intent.putExtra("com.obvetix.bluetooth.le.EXTRA_DATA", characteristic.getValue());
        intent.putExtra("com.obvetix.bluetooth.le.EXTRA_STATUS", status);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    @Override
    public BluetoothGattService getService(UUID uuid) {
        // Null before connect(), after close(), and whenever the handle doesn't list the service,
        // as before discovery.
        return gatt == null ? null : gatt.getService(uuid);
    }

    @Override
    public String getName() {
        // Returns the address last passed to connect(); close() doesn't clear it, so it survives
        // disconnection.
        return address;
    }

    /**
     * With flag true it only marks the link busy. With false it releases the link: the next queued
     * item is posted to the handler with writing left true, or writing becomes false if the queue
     * is empty. Example: with two writes queued, the first two responses each post one, and the
     * third response finds the queue empty and clears the flag.
     */
    void pumpWriteQueue(boolean flag) {
        synchronized (this) {
            if(flag) {
                writing = true;
            } else {
                Object the_obj = writeQueue.poll();
                if(the_obj == null) {
                    writing = false;
                } else {
                    Log.i(LOG_TAG, "BleWriterQueue dequeue, size:" + writeQueue.size());
                    Message obtainMessage = Message.obtain();
                    obtainMessage.obj = the_obj;
                    handler.sendMessage(obtainMessage);
                }
            }
        }
    }

    void broadcastAction(String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    private void initCallback() {
        gattCallback = new GattCallback(this);
    }

    /**
     * Releases the handle, drops every pending queued operation and frees the link; without a
     * handle it does nothing, leaving queue and flag as they are.
     */
    final void close() {
        if (gatt != null) {
            // 释放所获得的资源
            gatt.close();
            gatt = null;
            writeQueue.clear();
            writing = false;
        }
    }

    /**
     * Readiness means a handle exists, not that the link is up: true from the moment connect()
     * creates the handle until close().
     */
    private boolean isAdapterReady() {
        if (bluetoothAdapter == null) {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized");
            return false;
        }
        if (gatt == null) {
            Log.w(LOG_TAG, "BluetoothGatt not initialized");
            return false;
        }
        return true;
    }

    /**
     * Polls the busy flag every 10 ms for at most ms/10 - 1 rounds, returning true if the flag
     * cleared in time and false on timeout. Example: ms = 100 gives times = 10 and at most 9
     * sleeps. Any ms below 20 gives no rounds and returns false even when the link is idle. An
     * interrupt is printed and polling goes on.
     */
    public boolean waitWhileWriting(int ms) {
        int times = ms / 10;
        while(--times > 0 && writing) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return times > 0;
    }

    /**
     * Called when the link is known to be idle, or from WriteHandler for a dequeued item. It marks
     * the link busy before issuing, so a concurrent caller queues instead. If BluetoothGatt
     * refuses the write, no callback will come, so pumpWriteQueue(false) passes the link straight
     * to the next queued item.
     */
    protected boolean writeCharacteristic(BluetoothGattCharacteristic ch) {
        pumpWriteQueue(true);
        boolean result = true;
        if (!gatt.writeCharacteristic(ch)) {
            pumpWriteQueue(false);
            Log.e(LOG_TAG, "WriteCharacteristic " + ch.getUuid() + " return:false");
            result = false;
        }
        return result;
    }

    @Override
    public boolean setNotification(BluetoothGattCharacteristic ch, boolean enabled) {
        boolean result = false;
        if (isAdapterReady()) {
            if (!gatt.setCharacteristicNotification(ch, enabled)) {
                Log.w(LOG_TAG, "setCharacteristicNotification failed");
            }
            else {
                BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG_UUID);
                if (descriptor == null) {
                    Log.w(LOG_TAG, "Configuration descriptor is null");
                } else {
                    if (enabled) {
                        Log.i(LOG_TAG, "enable notification");
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                    else {
                        Log.i(LOG_TAG, "disable notification");
                        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }
                    result = writeDescriptorQueued(descriptor, true);
                }
            }
        }
        return result;
    }

    /**
     * Same protocol as the protected writeCharacteristic, applied to descriptors.
     */
    protected boolean writeDescriptor(BluetoothGattDescriptor ch) {
        pumpWriteQueue(true);
        boolean result = true;
        if (!gatt.writeDescriptor(ch)) {
            pumpWriteQueue(false);
            Log.w(LOG_TAG, "WriteDescriptor " + ch.getUuid() + " return:false");
            result = false;
        }
        return result;
    }

    /**
     * Issues the descriptor at once when the link is idle. When the link is busy, it enqueues only
     * if queued is true; otherwise the descriptor is dropped and false returned. A full queue also
     * gives false. The lock makes the busy check and the enqueue or issue one step, so a callback
     * can't release the link in between.
     */
    public boolean writeDescriptorQueued(BluetoothGattDescriptor ch, boolean queued) {
        boolean result = false;
        if (ch != null) {
            if (isAdapterReady()) {
                synchronized (this) {
                    if (writing) {
                        if (queued) {
                            if(writeQueue.offer(ch)) {
                                result = true;
                                Log.d(LOG_TAG, "BleWriterQueue enqueue, size:" + writeQueue.size());
                            }
                            else {
                                Log.e(LOG_TAG, "BleWriterQueue enqueue failed");
                            }
                        }
                    } else {
                        result = writeDescriptor(ch);
                    }
                }
            }
        }
        return result;
    }

    /**
     * True means an attempt started, not that the device is connected; the outcome arrives as a
     * connected or disconnected broadcast from GattCallback. The same address with a live handle
     * reuses it through gatt.connect(). Any other address closes the old handle, discarding its
     * queued operations, and opens a new one with autoConnect false.
     */
    public boolean connect(final String address) {
        if (address == null) {
            Log.w(LOG_TAG, "Unspecified address");
            return false;
        }
        else {
            // Previously connected device. Try to reconnect.
            if (this.address != null && address.equals(this.address) && gatt != null) {
                Log.i(LOG_TAG, "Tryint to use an existing mBluetoothGatt for connection");
                if (gatt.connect()) {
                    return true;
                }
                return false;
            }
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                Log.e(LOG_TAG, "Invalid device address");
            }
            else { // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
                close();
                gatt = device.connectGatt(application, false, gattCallback);
                Log.i(LOG_TAG, "Trying to create a new connection");
                // Stored only once the new handle exists, so the reuse branch sees the address and
                // its handle together.
                this.address = address;
                return true;
            }
        }
        return false;
    }

    /**
     * Null without a handle or device, and also when the device reports no name.
     */
    public String getDeviceName() {
        String name = null;
        if(gatt != null) {
            BluetoothDevice device = gatt.getDevice();
            if(null != device) {
                name = device.getName();
            }
        }
        return name;
    }

    // 一个描述客户端改变通知的特征
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Override
    public boolean readCharacteristic(BluetoothGattCharacteristic ch) {
        // Waits about 90 ms at most for the link to be idle, then reads; onCharacteristicRead
        // clears the busy flag.
        boolean result = false;
        if (ch != null && isAdapterReady() && waitWhileWriting(100)) {
            synchronized (this) {
                // Checked again under the lock because another thread may have issued an operation
                // after waitWhileWriting returned. Reads are never queued, so a busy link gives
                // false.
                if (writing) {
                    return false;
                }
                // Marks the link busy so the read callback's pumpWriteQueue(false) releases it; if
                // the read is refused, the link is released at once.
                pumpWriteQueue(true);
                result = gatt.readCharacteristic(ch);
                if (!result) {
                    pumpWriteQueue(false);
                }
            }
        }
        return result;
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic ch, boolean queued) {
        boolean result = false;
        if (ch != null) {
            if (isAdapterReady()) {
                synchronized (this) {
                    if (writing) {
                        if (queued) {
                            if(writeQueue.offer(ch)) {
                                result = true;
                                Log.d(LOG_TAG, "BleWriterQueue enqueue, size:" + writeQueue.size());
                            }
                            else {
                                Log.e(LOG_TAG, "BleWriterQueue enqueue failed");
                            }
                        }
                    } else {
                        result = writeCharacteristic(ch);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keeps the handle; GattCallback closes it when the disconnected state arrives. Skips the call
     * when the manager already reports the device as disconnected.
     */
    public void disconnect() {
        if (gatt != null) {
            BluetoothDevice device = gatt.getDevice();
            int state = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
            if (state != BluetoothProfile.STATE_DISCONNECTED)
                gatt.disconnect();
            else
                Log.e(LOG_TAG, "Attamp to disconnect in state " + state);
        }
    }

    @Override
    public int getDeviceCount() {
        // Without a handle this is 0. Otherwise it is the number of connected GATT devices.
        return gatt == null ? 0 : bluetoothManager.getConnectedDevices(BluetoothGatt.GATT).size();
    }

    /**
     * 返回所有已连接 GATT 服务器设备的列表
     */
    public List<BluetoothDevice> getConnectedDevices() {
        // Null without a handle, which callers must tell apart from an empty list.
        return gatt == null ? null : bluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
    }

    @Override
    public boolean isConnected() {
        return isAdapterReady();
    }

    /**
     * Assigned by LooperThread on its own thread. pumpWriteQueue posts dequeued items here so that
     * WriteHandler issues them off the callback thread.
     */
    Handler handler;
}
