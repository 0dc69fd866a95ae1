/*
 * Android service that downloads an update in the background while showing a progress
 * notification. start packs a RequestFileInfo into the intent, and onStart reads it from there. If
 * the intent is null, as when a sticky service is restarted, onStart rebuilds the info from
 * ForumManager's cached update text and stops itself if there is none. Once it has file info, it
 * launches DownloadTask2 on the thread-pool executor. onCreate prepares the notification and its
 * manager before any start arrives.
 */
package com.brisatix.forum.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.brisatix.activity.SettingSetupActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;

public class UpdateService extends Service{
	public static void start(Context context, RequestFileInfo info) {
		Intent intent = new Intent(context, UpdateService.class);
		Bundle extra = new Bundle();
		extra.putParcelable("update_fileinfo", info);
		intent.putExtras(extra);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载文件
	 */
	Downloader updater;
	/**
	 * 文件信息
	 */
	RequestFileInfo fileInfo;
	/**
	 * 下载更新Notification
	 */
	Notification notification = null;
	/**
	 * Notification Manager
	 */
	NotificationManager notificationManager = null;
	/**
	 * 下载进度
	 */
	int progress = 0;

	@SuppressLint("HandlerLeak")
	public Handler handler = new DownloadProgressHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance. The custom view's progress bar starts at 0 of 100, with
		// a 0% label.
		notification = new Notification(R.drawable.icon06, "更新进度",
				System.currentTimeMillis());
		// 设置任务栏中下载进程显示的views
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification_download);
		// 设置进度
		notification.contentView.setProgressBar(R.id.update_progressbar, 100, 0, false);
		// 显示下载百分比
		notification.contentView.setTextViewText(R.id.update_progress_text, "0%");
		/*
		 * 当更新条目被点击时执行的操作，通过PendingIntent跳转到SettingSetupActivit
		 */
		notification.contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, SettingSetupActivity.class), 0);
		// FLAG_NO_CLEAR stops the user from dismissing it with a clear action, and
		// FLAG_AUTO_CANCEL removes it once tapped.
		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_AUTO_CANCEL;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		notification = null;
		notificationManager.cancel(18);
	}

	@Override
	public void onStart(Intent intent, int startId) {

		if(intent == null){
			/*
			 * 如果onStart的intent不存在，检测数据
			 */
			ForumManager forumManager = ForumManager.getInstance(getApplication());
			if (forumManager.getUpdateInfo() != null) {
				fileInfo = new RequestFileInfo(true,
						forumManager.getUpdateInfo());
				
			}else {
				stopSelf();
				return;
			}
		}else{
			// The key must match the one start writes the parcel under.
			fileInfo = intent.getExtras().getParcelable("update_fileinfo");
		}
		if(fileInfo != null){
			// Each start call creates a new task. The thread-pool executor runs it alongside other
			// AsyncTasks instead of queuing it behind them on the serial executor.
			new DownloadTask2(UpdateService.this)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation calls onStart with this intent, so the download logic lives
		// there.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
}
