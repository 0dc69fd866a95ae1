package com.obvetix.ilove.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brisatix.activity.SettingDeviceActivity;
import com.brisatix.activity.SingleModeActivity;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;
import com.obvetix.ilove.common.ControlMode;
import com.obvetix.ilove.common.DeviceControl;

import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

/** Scanning and connecting the toy, then driving it alone. The toy is Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DeviceScreensTest {
    static final String ADDRESS = "00:11:22:33:44:55";
    /** The connection lives in the app's connector past a test: the toy goes off after each. */
    static ShadowBluetoothGatt connected;

    @After
    public void toyOff() {
        if (connected != null) {
            connected.notifyDisconnection(ADDRESS);
            idle();
            connected = null;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The toy as the scan finds it: a named LE device with the mode service. */
    static BluetoothDevice toy(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Wolkamo-W1");
        return device;
    }

    /** The user's scan: the toy shows in the list, a tap connects it. */
    static ShadowBluetoothGatt scanAndConnect(Application app, BluetoothDevice device, Intent intent) {
        DeviceScanActivity screen = Robolectric.buildActivity(DeviceScanActivity.class, intent).setup().visible().get();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
        idle();
        ListView list = (ListView) screen.findViewById(R.id.device_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("[Wolkamo-W1]", AppHost.texts(list).toString());
        shadowOf(list).performItemClick(0);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(DeviceControl.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(DeviceControl.MODE_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // the firmware update (OAD) service: identify and block
        BluetoothGattService oad = new BluetoothGattService(DeviceControl.CONFIG_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String uuid : new String[] {"f000ffc1-0451-4000-b000-000000000000", "f000ffc2-0451-4000-b000-000000000000"}) {
            oad.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(oad);
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        assertEquals("[Wolkamo-W1]", AppHost.texts(ToastUtils.lastToast.getView()).toString());
        assertEquals(ADDRESS, DeviceControl.getLastConnectedAddress(app));
        if (intent.hasExtra("startInteraction")) {
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
        connected = shadowOf(gatt);
        return connected;
    }

    @Test
    public void scanFindsTheToyAndATapConnectsItForThePrepareScreen() {
        Application app = AppHost.start();
        scanAndConnect(app, toy(app), new Intent(app, DeviceScanActivity.class).putExtra("startInteraction", true));
    }

    @Test
    public void singlePersonModeDrivesTheToyAndEndsWhenItDisconnects() {
        Application app = AppHost.start();
        ShadowBluetoothGatt gatt = scanAndConnect(app, toy(app), new Intent(app, DeviceScanActivity.class));
        SinglePersonActivity screen = Robolectric.buildActivity(SinglePersonActivity.class).setup().visible().get();
        screen.findViewById(R.id.classic_3).performClick();
        idle();
        assertArrayEquals(new byte[] {3}, gatt.getLatestWrittenBytes());
        assertEquals("00:00", AppHost.texts(screen.findViewById(R.id.single_person_duration)).get(0));
        gatt.notifyDisconnection(ADDRESS);
        idle();
        assertEquals("蓝牙设备断开", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        connected = null;
    }

    @Test
    public void singleModeLevelBarDrivesTheToy() {
        Application app = AppHost.start();
        ShadowBluetoothGatt gatt = scanAndConnect(app, toy(app), new Intent(app, DeviceScanActivity.class));
        Activity screen = Robolectric.buildActivity(SingleModeActivity.class).setup().visible().get();
        screen.findViewById(R.id.close_high_exposure_tips).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_high_exposure_tips).getVisibility());
        ((SeekBar) screen.findViewById(R.id.level_seek_bar)).setProgress(5);
        idle();
        assertArrayEquals(new byte[] {5}, gatt.getLatestWrittenBytes());
        assertEquals(DeviceControl.getModeName(app, ControlMode.Classic_5),
                AppHost.texts(screen.findViewById(R.id.level_text)).get(0));
    }

    @Test
    public void myDeviceScreenOpensTheFirmwareUpdateWhichReadsTheToyAndFindsNoFile() {
        Application app = AppHost.start();
        BluetoothDevice device = toy(app);
        ShadowBluetoothGatt gatt = scanAndConnect(app, device, new Intent(app, DeviceScanActivity.class));
        Activity mine = Robolectric.buildActivity(SettingDeviceActivity.class).setup().visible().get();
        mine.findViewById(R.id.device_oad_update).performClick();
        OadUpdateActivity screen = Robolectric.buildActivity(OadUpdateActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().visible().get();
        idle();
        assertArrayEquals(new byte[] {0}, gatt.getLatestWrittenBytes());
        // the toy notifies its image header: version 3 (1, type B)
        screen.identifyCharacteristic.setValue(new byte[] {3, 0, 0, 0x7c});
        gatt.getGattCallback().onCharacteristicChanged(shadowOf(device).getBluetoothGatts().get(0),
                screen.identifyCharacteristic);
        idle();
        screen.findViewById(R.id.oad_start).performClick();
        assertEquals("没有可用的固件文件", ShadowToast.getTextOfLatestToast());
        assertEquals("[设备固件 1 B]", AppHost.texts(screen.findViewById(R.id.oad_status)).toString());
    }

    @Test
    public void prepareScreenWithoutAToyAsksForOneAndStopsWhenNoneConnects() {
        Application app = AppHost.start();
        toy(app);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        InteractionPreActivity.start(chat, CallAction.start, "13800000002@chat.example", null);
        Activity screen = Robolectric.buildActivity(InteractionPreActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("startInteraction", false));
        shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[没有连接的蓝牙设备，无法互动]", AppHost.texts(ToastUtils.lastToast.getView()).toString());
        assertTrue(screen.isFinishing());
    }
}
