/*
 * Backs the Bluetooth scan list. The scanning activity adds discovered devices one at a time, and
 * devices already listed are rejected. Each row shows the device name, an icon chosen by the
 * name's prefix and a connected marker. Rows read the activity's connectedAddress and
 * deviceManager when drawn, so the list must be notified again after those change for the marker
 * to update.
 */
package com.obvetix.ilove.activity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetix.ilove.R;

import java.util.ArrayList;
import java.util.Locale;

class DeviceListAdapter extends BaseAdapter {
    ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private LayoutInflater inflater;
    final DeviceScanActivity scanActivity;

    public DeviceListAdapter(DeviceScanActivity activity, LayoutInflater layoutInflater) {
        super();
        scanActivity = activity;
        inflater = layoutInflater;
    }

    public BluetoothDevice getDevice(int position) {
        return (BluetoothDevice) getItem(position);
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    public boolean addDevice(final BluetoothDevice device) {
        boolean added = false;
        // Duplicates are found with BluetoothDevice.equals, which compares hardware addresses, so
        // a device seen in several scan results is listed once; a duplicate returns false and
        // skips the refresh.
        if (!devices.contains(device)) {
            devices.add(device);
            notifyDataSetChanged();
            added = true;
        }
        return added;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(final int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are reassigned after clear().
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        View renderView = view;
        // Reuses a recycled row when one is supplied and inflates a new one only otherwise; a
        // recycled row keeps whatever the code below does not set again.
        if (renderView == null) {
            renderView = inflater.inflate(R.layout.pair_device_item, viewGroup, false);
        }
        BluetoothDevice device = getDevice(position);
        TextView deviceName = (TextView) renderView.findViewById(R.id.device_name);
        TextView deviceConnected = (TextView) renderView.findViewById(R.id.device_connected);
        // A null or empty name falls back to a generic label and the unknown icon.
        if (TextUtils.isEmpty(device.getName())) {
            deviceName.setText(R.string.pair_device_item_type_unknown);
            deviceName.setCompoundDrawablesWithIntrinsicBounds(
                scanActivity.getResources().getDrawable(R.drawable.pic_menu_bluetooth_small_unknown), null, null, null);
        } else {
            deviceName.setText(device.getName());
            // Lower-casing with Locale.US makes the prefix test case-insensitive whatever the
            // device locale; e.g. "Wolkamo-B1" matches the first prefix and gets the hand icon,
            // and a name matching no prefix gets the unknown icon.
            if (device.getName().toLowerCase(Locale.US).startsWith("wolkamo-b")) {
                deviceName.setCompoundDrawablesWithIntrinsicBounds(
                    scanActivity.getResources().getDrawable(R.drawable.pic_menu_bluetooth_small_hand), null, null, null);
            } else if (device.getName().toLowerCase(Locale.US).startsWith("wolkamo-w")) {
                deviceName.setCompoundDrawablesWithIntrinsicBounds(
                    scanActivity.getResources().getDrawable(R.drawable.pic_menu_bluetooth_small_vibe), null, null, null);
            } else if (device.getName().toLowerCase(Locale.US).startsWith("wolkamo-m")) {
                deviceName.setCompoundDrawablesWithIntrinsicBounds(
                    scanActivity.getResources().getDrawable(R.drawable.pic_menu_bluetooth_small_mike), null, null, null);
            } else {
                deviceName.setCompoundDrawablesWithIntrinsicBounds(
                    scanActivity.getResources().getDrawable(R.drawable.pic_menu_bluetooth_small_unknown), null, null, null);
            }
            // The marker shows only when this row's address equals connectedAddress and the device
            // manager reports at least one device; otherwise GONE hides it so it takes no space.
            if (device.getAddress().equals(scanActivity.connectedAddress) && scanActivity.deviceManager.getDeviceCount() > 0) {
                deviceConnected.setVisibility(View.VISIBLE);
            } else {
                deviceConnected.setVisibility(View.GONE);
            }
        }
        return renderView;
    }
}
