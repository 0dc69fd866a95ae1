package com.obvetix.ilove.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Runs while an account is logged in and pings the server through Account.KeepAliveAlarmReceiver.
 */
public class AccountService extends Service {
	static final long KEEP_ALIVE_INTERVAL = 5 * 60 * 1000;
	private PendingIntent keepAliveIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		keepAliveIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(this, Account.KeepAliveAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, keepAliveIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(keepAliveIntent);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
