package com.brisatix.forum.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes connectivity changes on to the added listeners while it is registered.
 */
public class NetworkReceiver extends BroadcastReceiver {

	private static final NetworkReceiver receiver = new NetworkReceiver();
	private static final List<NetworkListener> listeners = new ArrayList<NetworkListener>();

	public static void register(Context context) {
		context.getApplicationContext().registerReceiver(receiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unregister(Context context) {
		context.getApplicationContext().unregisterReceiver(receiver);
	}

	public static synchronized void addListener(NetworkListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeListener(NetworkListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkType type = NetworkUtils.getNetworkType(context);
		List<NetworkListener> snapshot;
		synchronized (NetworkReceiver.class) {
			snapshot = new ArrayList<NetworkListener>(listeners);
		}
		for (NetworkListener listener : snapshot) {
			if (type == NetworkType.noneNet) {
				listener.onDisconnected();
			} else {
				listener.onConnected(type);
			}
		}
	}
}
