/*
 * Passes network changes to TopicListFragment. A disconnect only clears its networkOk flag, and a
 * connection hands the new network type to handleNetworkState.
 */
package com.obvetix.ilove.chat;

import com.brisatix.forum.common.NetworkListener;
import com.brisatix.forum.common.NetworkType;

class ConnectivityListener extends NetworkListener {
	final TopicListFragment fragment;
	ConnectivityListener(TopicListFragment f) {
		super();
		this.fragment = f;
	}

	@Override
	public void onDisconnected() {
		fragment.networkOk = false;
	}

	@Override
	public void onConnected(NetworkType m) {
		fragment.handleNetworkState(m);
	}

}
