package com.obvetix.ilove.background;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brisatix.forum.ForumManager;
import com.obvetix.ilove.R;

/**
 * Shows one notification per peer for the messages the MessageManager reports, as the notification
 * settings allow, and cancels it when that peer's conversation is opened.
 */
public class NotificationHelper extends NullAccountEventListener {
	private static NotificationHelper instance;
	private final Application application;
	private final NotificationManager notificationManager;

	private NotificationHelper(Application application) {
		this.application = application;
		this.notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		MessageManager.getInstance(application).addListener(this);
	}

	public static synchronized NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper((Application) context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onNotify(String bareAddress, String peer, long threadId, String message) {
		NotificationSettings settings = ForumManager.getInstance(application).getNotificationSettings();
		if (!settings.getNotifyEnabled() || !settings.getUnreadNotify()) {
			return;
		}
		// The quiet row's flag is saved as showDetail: off, a plain text stands in for the message.
		if (!settings.getHideContent()) {
			message = application.getString(R.string.notify_hidden_message);
		}
		Notification.Builder builder = new Notification.Builder(application)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(Account.decodeUsername(peer))
				.setContentText(message)
				.setTicker(message)
				.setAutoCancel(true);
		int defaults = 0;
		if (settings.getSoundNotify() && settings.getSoundEnabled()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (settings.getVibrateNotify()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (settings.getLightsNotify()) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		builder.setDefaults(defaults);
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(application, 0, launch, 0));
		}
		notificationManager.notify(peer, 0, builder.build());
	}

	public void cancelNotification(String jid) {
		notificationManager.cancel(jid, 0);
	}
}
