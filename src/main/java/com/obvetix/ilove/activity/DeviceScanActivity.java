package com.obvetix.ilove.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.common.BleConnector;
import com.obvetix.ilove.common.DeviceControl;

/**
 * Scans for BLE devices and connects the one tapped. Started for a result by
 * InteractionPreActivity (RESULT_OK once connected), or plainly to manage devices.
 */
public class DeviceScanActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BluetoothAdapter.LeScanCallback {
    static final String logTag = ILove.TAG + DeviceScanActivity.class.getSimpleName();

    String connectedAddress;
    BleConnector deviceManager;
    BroadcastReceiver gattReceiver;
    boolean scanning;
    boolean manageDevices;
    DeviceListAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceScanActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        manageDevices = !getIntent().hasExtra("startInteraction");
        deviceManager = BleConnector.getInstance(getApplication());
        if (deviceManager == null) {
            ToastUtils.showResourceToast(this, R.string.start_le_scan_error, -1, Toast.LENGTH_SHORT, true);
            finish();
            return;
        }
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        connectedAddress = DeviceControl.getLastConnectedAddress(this);
        deviceAdapter = new DeviceListAdapter(this, getLayoutInflater());
        ListView list = (ListView) findViewById(R.id.device_list);
        list.setEmptyView(findViewById(R.id.device_list_empty));
        list.setAdapter(deviceAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceManager != null) {
            setScanning(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanning) {
            setScanning(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (gattReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
            gattReceiver = null;
        }
        super.onDestroy();
    }

    void setScanning(boolean enable) {
        if (enable) {
            deviceAdapter.clear();
            scanning = bluetoothAdapter.startLeScan(this);
            if (!scanning) {
                ToastUtils.showResourceToast(this, R.string.start_le_scan_error, -1, Toast.LENGTH_SHORT, true);
            }
        } else {
            bluetoothAdapter.stopLeScan(this);
            scanning = false;
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        runOnUiThread(new DeviceFoundRunnable(this, device));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = deviceAdapter.getDevice(position);
        if (scanning) {
            setScanning(false);
        }
        if (gattReceiver == null) {
            gattReceiver = new DeviceScanReceiver(this);
            IntentFilter filter = new IntentFilter("com.obvetix.bluetooth.le.ACTION_GATT_CONNECTED");
            filter.addAction("com.obvetix.bluetooth.le.ACTION_GATT_DISCONNECTED");
            LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, filter);
        }
        showProgress(this, getString(R.string.scanning));
        connectedAddress = device.getAddress();
        DeviceControl.saveLastDevice(this, device.getAddress(), device.getName());
        deviceManager.connect(device.getAddress());
    }

    /**
     * Called once the tapped device is connected: a prepare screen gets RESULT_OK and goes on.
     */
    void reportConnectedDevice() {
        hideProgress(this);
        ToastUtils.showToast(this, deviceManager.getDeviceName(), null, Toast.LENGTH_SHORT, true);
        if (!manageDevices) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_scan, menu);
        menu.findItem(R.id.menu_scan).setTitle(scanning ? R.string.scanning : R.string.rescan);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_scan) {
            setScanning(!scanning);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
