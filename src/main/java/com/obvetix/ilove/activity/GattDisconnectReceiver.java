/*
 * Ends the single-person screen when the Bluetooth link drops. getIntentFilter supplies the one
 * action to register this receiver for. onReceive then shows a short disconnect toast and finishes
 * the activity.
 */
package com.obvetix.ilove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

class GattDisconnectReceiver extends BroadcastReceiver {
    final SinglePersonActivity activity;

    GattDisconnectReceiver(SinglePersonActivity activity) {
        this.activity = activity;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // This custom action string must match the case label in onReceive exactly, or the
        // receiver is registered but never finishes the activity.
        intentFilter.addAction("com.obvetix.bluetooth.le.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.obvetix.bluetooth.le.ACTION_GATT_DISCONNECTED":
                Toast.makeText(activity, "蓝牙设备断开", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            // Any other action can only arrive if the receiver was registered with a wider filter,
            // so it is logged and ignored.
            default:
                Log.e(SinglePersonActivity.logTag, "error action " + action);
                break;
        }
    }
}
