/*
 * Relays network state changes to an ILove instance: each override runs the base listener handling
 * first, then calls the matching ILove method.
 */
package com.obvetix.ilove;

import com.brisatix.forum.common.NetworkListener;
import com.brisatix.forum.common.NetworkType;

class ConnectionForwarder extends NetworkListener {
	final ILove love;

	ConnectionForwarder(ILove iLove) {
		love = iLove;
	}

	@Override
	public void onDisconnected() {
		super.onDisconnected();
		love.onDisConnect();
	}

	@Override
	public void onConnected(NetworkType type) {
		super.onConnected(type);
		love.onConnect(type);
	}

}
