package com.obvetix.ilove.background;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Logs the binding of an Interaction to its InteractionService.
 */
class ConnectionWatcher implements ServiceConnection {
	final Interaction owner;

	ConnectionWatcher(Interaction interaction) {
		owner = interaction;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(Interaction.tag, "InteractionService connected, " + owner.getBareJid());
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d(Interaction.tag, "InteractionService disconnected, " + owner.getBareJid());
	}
}
