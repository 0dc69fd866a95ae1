/*
 * Connects a relay interaction with a Bluetooth LE device in both directions. Text from the peer
 * is parsed into a ControlMode and written to the device, and binary data from the peer is written
 * to the device's data characteristic. Device mode changes and move levels go back out through the
 * interaction. Outgoing work is posted to a Handler on a dedicated looper thread started by the
 * constructor, and toasts are posted to a main-looper Handler. One process-wide instance is kept
 * through setInstance and clearInstance, and setInteraction must run before onText, onBinary,
 * stopMode or destroy, because each of these reads interaction.
 */
package com.obvetix.ilove.background;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.common.BleConnector;
import com.obvetix.ilove.common.BleDevice;
import com.obvetix.ilove.common.DeviceModeUnit;
import com.obvetix.ilove.common.ControlMode;
import com.obvetix.ilove.common.DeviceControl;
import com.obvetix.ilove.common.DeviceModeCallback;
import com.obvetix.ilove.common.MoveListener;
import com.obvetix.ilove.common.SensorModeUnit;
import com.obvetix.ilove.webrtc.WebRTCManager;

// 单例
@TargetApi(18)
public class InteractionBridge implements DataCallback, DeviceModeCallback, MoveListener {
    static final String TAG = ILove.TAG + InteractionBridge.class.getSimpleName();
    /**
     * Process-wide instance, written only by setInstance and cleared by clearInstance, which
     * internalTerminate and onClosed call after tearing down.
     */
    private static InteractionBridge instance;
    Interaction interaction;
    private GattDisconnectReceiver receiver;
    Application application;
    /**
     * Device handle from BleConnector; every mode and data write from this bridge targets it.
     */
    BleDevice gatt;

    Handler uiHandler;
    /**
     * looper and workerHandler are assigned by WorkerLooperTask on the worker thread, not in the
     * constructor, so they exist only once that thread has prepared its looper.
     */
    Looper looper;
    Handler workerHandler;

    /**
     * Last mode sent to the peer by SendControlModeTask or SetModeTask, while controlMode below
     * holds the last mode received from the peer in onText.
     */
    public ControlMode deviceMode;

    SensorModeUnit sensorModeUnit;
    DeviceModeUnit deviceModeUnit;
    /**
     * Added to MessageManager in setInteraction and removed in destroy, so each setInteraction
     * needs a matching destroy.
     */
    private ConnectionCheckTask connectionListener = new ConnectionCheckTask(this);
    public ControlMode controlMode;

    /**
     * Passes this bridge to both mode units as their callback and starts the worker looper thread,
     * which then publishes workerHandler asynchronously.
     */
    public InteractionBridge(Application application) {
        Log.d(TAG, "构造");
        this.application = application;
        gatt = BleConnector.getInstance(this.application);
        sensorModeUnit = new SensorModeUnit(this);
        deviceModeUnit = new DeviceModeUnit(this);

        uiHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new WorkerLooperTask(this));
        thread.setName("InteractionBridgeWorkingThread");
        thread.start();
    }

    public static InteractionBridge getInstance() {
        return instance;
    }

    /**
     * Refuses to replace a registered instance, so a new bridge can be registered only after
     * clearInstance.
     */
    public static void setInstance(InteractionBridge bridge) throws Exception {
        Log.d(TAG, "setInstance");
        if (instance != null) {
            throw new Exception("实例已存在");
        }
        instance = bridge;
    }

    public static void clearInstance() {
        Log.d(TAG, "clearInstance");
        instance = null;
    }

    /**
     * Tears down first, then unregisters the singleton so getInstance returns null, then asks
     * MessageManager to end the interaction for the stored account with the same message, and
     * finally shows that message on the main thread.
     */
    void internalTerminate(String errorMessage) {
        Log.d(TAG, "internalTerminate " + errorMessage);
        destroy();
        clearInstance();
        Account account = Account.getInstance(application);
        MessageManager.getInstance(application).terminateInteraction(account, errorMessage);

        uiHandler.post(new ShowTerminateToastTask(this, errorMessage));

    }

    /**
     * Compares str exactly against the toString of each listed constant in turn; a string equal to
     * ControlMode.Classic_3.toString() yields Classic_3, and any unlisted text yields null, which
     * onText logs and ignores.
     */
    private ControlMode parseControlMode(String str) {
        if (str.equals(ControlMode.Stop.toString())) {
            return ControlMode.Stop;
        } else if (str.equals(ControlMode.Classic_1.toString())) {
            return ControlMode.Classic_1;
        } else if (str.equals(ControlMode.Classic_2.toString())) {
            return ControlMode.Classic_2;
        } else if (str.equals(ControlMode.Classic_3.toString())) {
            return ControlMode.Classic_3;
        } else if (str.equals(ControlMode.Classic_4.toString())) {
            return ControlMode.Classic_4;
        } else if (str.equals(ControlMode.Classic_5.toString())) {
            return ControlMode.Classic_5;
        } else if (str.equals(ControlMode.Classic_6.toString())) {
            return ControlMode.Classic_6;
        } else if (str.equals(ControlMode.Classic_7.toString())) {
            return ControlMode.Classic_7;
        } else if (str.equals(ControlMode.Classic_8.toString())) {
            return ControlMode.Classic_8;
        } else if (str.equals(ControlMode.Stream.toString())) {
            return ControlMode.Stream;
        } else {
            return null;
        }
    }

    /**
     * The level is wrapped in a task on the worker looper, so interaction.onData and the broadcast
     * run off the caller's thread in posting order.
     */
    @Override
    public void onMoveLevel(int level) {
        SendTransferDataTask task = new SendTransferDataTask(this, level);
        workerHandler.post(task);
    }

    // 绑定 interaction
    public void setInteraction(Interaction interaction) {
        // Attaches this bridge to the interaction. The mode unit and the disconnect receiver are
        // started only when the interaction names a device, so receiver stays null otherwise,
        // which is why destroy checks it before unregistering.
        Log.d(TAG, "setInteraction");
        this.interaction = interaction;
        this.interaction.attachBridge(this);
        if (!TextUtils.isEmpty(this.interaction.getDevice())) {
            deviceModeUnit.start(application, gatt);
            // 注册广播
            receiver = new GattDisconnectReceiver(this);
            LocalBroadcastManager.getInstance(application).registerReceiver(receiver, receiver.buildIntentFilter());
        }
        // 中断事件
        MessageManager manager = MessageManager.getInstance(application);
        // The connection listener is added whether or not a device is bound.
        manager.addListener(connectionListener);
    }

    /**
     * Device-side mode changes are forwarded to the peer through a worker-thread
     * SendControlModeTask.
     */
    @Override
    public void onModeChanged(ControlMode controlMode) {
        Log.d(TAG, "doDeviceModeUnitData: " + controlMode);
        SendControlModeTask task = new SendControlModeTask(this, controlMode);
        workerHandler.post(task);
    }

    /**
     * Peer text is acted on only when a device is bound; a parsed mode is written to the device,
     * stored in controlMode and broadcast as action_receive_control_mode.
     */
    @Override
    public void onText(String str) {
        Log.d(TAG, "processControlMode " + str);
        if (!TextUtils.isEmpty(interaction.getDevice())) {
            ControlMode controlMode = parseControlMode(str);
            if (controlMode == null) {
                Log.e(TAG, "ProcessControlMode failed, '" + str + "' unavailable");
            } else {
                DeviceControl.sendMode(gatt, controlMode, true);
                this.controlMode = controlMode;
                Intent intent = new Intent("action_receive_control_mode");
                intent.putExtra("action_data", controlMode);
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
        }
    }

    /**
     * Rejects null or empty arrays and the no-device case; otherwise the whole array is written
     * unchanged to the data characteristic and then broadcast as action_receive_transfer_data.
     */
    @Override
    public void onBinary(byte[] bytes) {
        if (bytes == null || (bytes.length < 1) || TextUtils.isEmpty(interaction.getDevice())) {
            Log.e(TAG, "processTransferData null or zero");
        } else {
            // Masking gives the unsigned first byte for the log, so a byte of -1 logs as 255.
            int command = bytes[0] & 0xFF;
            Log.d(TAG, "processTransferData " + command);
            BluetoothGattService motorService = gatt.getService(DeviceControl.SERVICE_UUID);
            // Without the motor service the write and the broadcast are both skipped.
            if (motorService == null) {
                Log.e(TAG, "MOTOR_CONTROL_SERV null");
                return;
            }
            BluetoothGattCharacteristic characteristic = motorService.getCharacteristic(DeviceControl.DATA_CHAR_UUID);
            characteristic.setValue(bytes);
            gatt.writeCharacteristic(characteristic, true);
            Intent intent = new Intent("action_receive_transfer_data");
            intent.putExtra("action_data", bytes);
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
        }
    }

    /**
     * stopMode posts its task before SetModeTask on the same looper queue, so the stop always runs
     * before the new mode is sent; without an interaction only a toast is shown.
     */
    public void setMode(ControlMode controlMode) {
        stopMode();
        if (interaction != null) {
            SetModeTask task = new SetModeTask(this, controlMode);
            workerHandler.post(task);
        } else {
            uiHandler.post(new ToastTask(this));
        }
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        // Device cleanup runs only when a device is bound: both stop tasks are queued and a Stop
        // mode is sent to the device.
        if (!TextUtils.isEmpty(interaction.getDevice())) {
            stopMode();
            stopTransfer();
            DeviceControl.sendMode(gatt, ControlMode.Stop, true);
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(application).unregisterReceiver(receiver); // 销毁时取消
        }
        MessageManager.getInstance(application).removeListener(connectionListener);
        WebRTCManager.getInstance(application).hangUp();

        // QuitLooperTask is posted last, so the stop tasks queued above run before the looper
        // quits; the check covers a worker thread that has not published its looper yet.
        if (looper != null) {
            QuitLooperTask task = new QuitLooperTask(this);
            workerHandler.post(task);
        }
    }

    /**
     * stopTransfer's task is queued ahead of SendControlModeTask2 on the worker looper.
     */
    public void terminate() {
        stopTransfer();
        SendControlModeTask2 task = new SendControlModeTask2(this);
        workerHandler.post(task);
    }

    public void stopMode() {
        // Without a bound device nothing is queued.
        if (!TextUtils.isEmpty(interaction.getDevice())) {
            StopSensorModeTask task = new StopSensorModeTask(this);
            workerHandler.post(task);
        }
    }

    public void stopTransfer() {
        if (!TextUtils.isEmpty(interaction.getDevice())) {
            StopDeviceModeTask task = new StopDeviceModeTask(this);
            workerHandler.post(task);
        }
    }

    /**
     * Same teardown as internalTerminate, but without asking MessageManager to end the
     * interaction, and with DisconnectToast shown instead of a message toast.
     */
    @Override
    public void onClosed() {
        Log.d(TAG, "terminated");
        destroy();
        clearInstance();

        uiHandler.post(new DisconnectToast(this));
    }

}
