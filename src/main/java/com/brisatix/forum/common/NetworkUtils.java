package com.brisatix.forum.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * noneNet when there is no connected network, wifi for WiFi, mobile for any other kind.
	 */
	public static NetworkType getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.noneNet;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.wifi
				: NetworkType.mobile;
	}
}
