package com.obvetix.ilove.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the main process running; the supervisor restarts it by this class name.
 */
public class MainService extends Service {

	public static void start(Context context) {
		context.startService(new Intent(context, MainService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
