/*
 * Handles GATT connection broadcasts for the scanning activity. Every broadcast first unregisters
 * the activity's gattReceiver and clears the field, so the receiver acts as a one-shot wait. A
 * connected action stops any running scan and reports the connection. Any other action restarts
 * scanning and shows a failure toast.
 */
package com.obvetix.ilove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;

class DeviceScanReceiver extends BroadcastReceiver {
    final DeviceScanActivity scanner;

    DeviceScanReceiver(DeviceScanActivity activity) {
        super();
        scanner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clearing the field after unregistering keeps a later broadcast from unregistering the
        // same receiver a second time.
        if (scanner.gattReceiver != null) {
            LocalBroadcastManager.getInstance(scanner).unregisterReceiver(scanner.gattReceiver);
            scanner.gattReceiver = null;
        }
        switch (intent.getAction()) {
            case "com.obvetix.bluetooth.le.ACTION_GATT_CONNECTED": {
                Log.i(DeviceScanActivity.logTag, "Gatt connected");
                Log.i(DeviceScanActivity.logTag, "conncected callback time: " + System.currentTimeMillis());
                if (scanner.scanning) {
                    scanner.setScanning(false);
                }
                // Both branches report the connected device; managing devices only adds a list
                // refresh first, so the connected marker is redrawn.
                if (scanner.manageDevices) {
                    scanner.deviceAdapter.notifyDataSetChanged();
                    scanner.reportConnectedDevice();
                } else {
                    scanner.reportConnectedDevice();
                }
                break;
            }
            // Every action other than the connected one is treated as a failed connection.
            default: {
                scanner.start(scanner);
                Log.w(DeviceScanActivity.logTag, "Gatt disconnected");
                ToastUtils.showResourceToast(scanner, R.string.bluetooth_receiver_msg_received_failed, -1, 0, true);
                break;
            }
        }
    }
}
