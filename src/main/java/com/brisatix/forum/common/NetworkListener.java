package com.brisatix.forum.common;

/**
 * Told by NetworkReceiver when the connection comes up or goes away. Both calls do nothing here.
 */
public abstract class NetworkListener {

	public void onConnected(NetworkType type) {
	}

	public void onDisconnected() {
	}
}
