package com.obvetix.ilove.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by an Interaction for as long as it lives, so the process keeps running during it.
 */
public class InteractionService extends Service {

	public static Intent createIntent(Context context, String accountId, String peerBareJid) {
		Intent intent = new Intent(context, InteractionService.class);
		intent.putExtra("extra_account", accountId);
		intent.putExtra("extra_peer_jid", peerBareJid);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}
}
