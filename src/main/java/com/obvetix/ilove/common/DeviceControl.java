/*
 * Static helpers around the device's control service. They check BLE support, keep the last device
 * in the "pref" SharedPreferences file, and write a mode or raw data to characteristics of
 * SERVICE_UUID through any BleDevice. sendMode and sendData look up the service and characteristic
 * on every call and return false when either is absent, as before service discovery. currentMode
 * is shared state: sendMode sets it when the write is accepted, and GattCallback resets it to Stop
 * on each new connection.
 */
package com.obvetix.ilove.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceControl {
    private final static String TAG = ILove.TAG + DeviceControl.class.getSimpleName();
    private final static String LAST_DEVICE_KEY = DeviceControl.class.getSimpleName() + ".last_connected_device";
    private final static String LAST_DEVICE_NAME_KEY = DeviceControl.class.getSimpleName() + ".last_connected_device_name";

    public final static UUID CONFIG_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    /**
     * The mode, data and button characteristics are all looked up under this service.
     */
    public final static UUID SERVICE_UUID = UUID.fromString("f000AA70-0451-4000-b000-000000000000");
    public final static UUID MODE_CHAR_UUID = UUID.fromString("f000AA71-0451-4000-b000-000000000000");
    public final static UUID DATA_CHAR_UUID = UUID.fromString("f000AA72-0451-4000-b000-000000000000");
    public final static UUID BUTTON_CHAR_UUID = UUID.fromString("f000AA73-0451-4000-b000-000000000000");
    /**
     * Package-visible so GattCallback can reset it. sendMode also sets it when the write was only
     * queued, so it records the last accepted request rather than a confirmed device state.
     */
    protected static ControlMode currentMode = ControlMode.Stop;

    /**
     * Maps a mode to its label resource; null gives mode_unknown.
     */
    public static int modeToStringRes(ControlMode m) {
        int res = R.string.mode_unknown;
        if (m != null)
            switch (m) {
                case Stop:
                    res = R.string.mode_stop;
                    break;
                case Classic_1:
                    res = R.string.mode_1;
                    break;
                case Classic_2:
                    res = R.string.mode_2;
                    break;
                case Classic_3:
                    res = R.string.mode_3;
                    break;
                case Classic_4:
                    res = R.string.mode_4;
                    break;
                case Classic_5:
                    res = R.string.mode_5;
                    break;
                case Classic_6:
                    res = R.string.mode_6;
                    break;
                case Classic_7:
                    res = R.string.mode_7;
                    break;
                case Classic_8:
                    res = R.string.mode_8;
                    break;
                case Stream:
                    res = R.string.mode_stream;
                    break;
            }
        return res;
    }

    /**
     * Null when saveLastDevice has never run for this app.
     */
    public static String getLastConnectedAddress(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return pref.getString(LAST_DEVICE_KEY, null);
    }

    public static String getModeName(Context context, ControlMode mode) {
        return context.getString(modeToStringRes(mode));
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after already sees the new values.
     */
    public static void saveLastDevice(Context context, String address, String name) {
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LAST_DEVICE_KEY, address);
        editor.putString(LAST_DEVICE_NAME_KEY, name);
        editor.apply();
    }

    /**
     * mode must not be null, because a switch on a null enum throws NullPointerException. The mode
     * is sent as one byte, for example Classic_3 as 3 and Stream as 9.
     */
    public static boolean sendMode(BleDevice device, ControlMode mode, boolean queued) {
        byte[] modeValue = new byte[1];
        switch (mode) {
            case Stop:
                modeValue[0] = 0;
                break;
            case Classic_1:
                modeValue[0] = 1;
                break;
            case Classic_2:
                modeValue[0] = 2;
                break;
            case Classic_3:
                modeValue[0] = 3;
                break;
            case Classic_4:
                modeValue[0] = 4;
                break;
            case Classic_5:
                modeValue[0] = 5;
                break;
            case Classic_6:
                modeValue[0] = 6;
                break;
            case Classic_7:
                modeValue[0] = 7;
                break;
            case Classic_8:
                modeValue[0] = 8;
                break;
            case Stream:
                modeValue[0] = 9;
                break;
            default:
                return false;
        }
        BluetoothGattService service = device.getService(SERVICE_UUID);
        if (service == null) {
            Log.w(TAG, "Get service " + SERVICE_UUID.toString() + " is null");
            return false;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(MODE_CHAR_UUID);
        if (null == characteristic) {
            Log.w(TAG, "Get characteristic " + MODE_CHAR_UUID.toString() + " is null");
            return false;
        } else {
            characteristic.setValue(modeValue);
            // The shared characteristic object carries the value. queued decides whether a busy
            // link enqueues the write or refuses it, and only an accepted write updates
            // currentMode.
            if (device.writeCharacteristic(characteristic, queued)) {
                currentMode = mode;
                return true;
            }
        }

        return false;
    }

    /**
     * Writes data unchanged to the data characteristic; no length or content check is made here.
     */
    public static boolean sendData(BleDevice device, byte data[], boolean queued) {
        BluetoothGattService service = device.getService(SERVICE_UUID);
        if (service == null) {
            Log.w(TAG, "Get service " + SERVICE_UUID.toString() + " is null");
            return false;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(DATA_CHAR_UUID);
        if (null == characteristic) {
            Log.w(TAG, "Get characteristic " + DATA_CHAR_UUID.toString() + " is null");
            return false;
        } else {
            characteristic.setValue(data);
            return device.writeCharacteristic(characteristic, queued);
        }
    }

    /**
     * 检测是否支持BLE功能
     */
    public static void checkBleSupport(Context context) throws Exception {
        // Signals lack of support by throwing rather than by returning a flag. The message comes
        // from one of two string resources, one for a missing adapter and one for a missing BLE
        // feature.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            String info = context.getResources().getString(R.string.ble_not_supported);
            throw new Exception(info);
        }

        // Use this check to determine whether BLE is supported on the device. Then
        // you can selectively disable BLE-related features.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            String info = context.getResources().getString(R.string.ble_not_support);
            throw new Exception(info);
        }
    }
}
