package com.obvetix.ilove.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

class ConnectivityReceiver extends BroadcastReceiver {
    final Account owner;
    private IntentFilter intentFilter;

    ConnectivityReceiver(Account account) {
        owner = account;
    }

    public synchronized IntentFilter getIntentFilter() {
        if (intentFilter == null)
            intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = owner.connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            Log.d(Account.logTag, "Receive connectivity action, active network");
            owner.connectAsync();
        } else {
            Log.d(Account.logTag, "Receive connectivity action, no active network");
        }
    }
}
