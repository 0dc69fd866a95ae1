/*
 * Starts the update download off the UI thread, then shows its first progress in the service
 * notification. doInBackground creates the Downloader for fileInfo.url and apkPath, passing in the
 * service and its handler, and then runs initRanges. onPostExecute runs on the UI thread: it fills
 * the notification, points its tap at SettingSetupActivity with the file info, and only then calls
 * resume.
 */
package com.brisatix.forum.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brisatix.activity.SettingSetupActivity;
import com.obvetix.ilove.R;

  class DownloadTask2 extends AsyncTask<String, Void, Void> {
	/**
	 * Service whose updater, fileInfo, notification and manager this task reads and writes.
	 */
	final UpdateService service;
	DownloadTask2(UpdateService o){
		service=o;
	}
		@Override
		protected Void doInBackground(String... params) { 
			
			// Runs on a worker thread; initRanges runs on that thread too.
			service.updater=Downloader.getInstance(service.fileInfo.url,service.fileInfo.apkPath,1,service,service.handler);	
		  	service.updater.initRanges();
	  	
			return null;
		}


		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// Runs after doInBackground returns, so updater is already assigned here.
			int percent=service.updater.getProgress();
				service.notification.contentView.setProgressBar(R.id.update_progressbar,100,percent,false);
				String text=percent+"%";
					service.notification.contentView.setTextViewText(R.id.update_progress_text, text); 

					// The ticker text is set only while the download is unfinished.
					if(percent < 100)service.notification.tickerText="更新进度";
				
					Intent intent = new Intent(service, SettingSetupActivity.class);
			  		Bundle b=new Bundle();
			  		// The file info travels under the key "update_fileinfo" so the opened activity
			  		// can read it.
			  		b.putParcelable("update_fileinfo", service.fileInfo);
			  		intent.putExtras(b);
			  		service.notification.contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					// Uses the same id 18 as the progress handler, so both update one
					// notification.
					service.notificationManager.notify(18, service.notification);
					// Resumed only after the notification is shown.
					service.updater.resume();
		}
	}
