/*
 * Refreshes the update-download notification from progress messages. Each message with what 1
 * reads the updater progress from the shared UpdateService, redraws the bar and percentage text
 * only when progress has grown, and stores the new value in service.progress. Once progress
 * reaches 100 it checks that the APK file exists and verifies it against fileInfo.checksum with
 * ApkVerifier. On success it attaches an install intent. Every notify call uses notification id
 * 18, so one notification entry is updated in place.
 */
package com.brisatix.forum.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obvetix.ilove.R;

import java.io.File;
import java.io.IOException;

/**
 * 
 * 更新通知进度条状态.
 */
	class DownloadProgressHandler extends Handler{ 
		/**
		 * Owning service; it supplies the notification, its manager, the updater, the file info
		 * and the last shown percentage.
		 */
		final UpdateService service;
		DownloadProgressHandler(UpdateService o){
			service=o;
		}
        @Override
       
		public void handleMessage(Message msg) {
        	
			// Messages with any other what value, or that arrive before the notification exists,
			// are ignored.
			if(msg.what==1){
				if(service.notification!=null){

					int percent=service.updater.getProgress();
					
					// The view is redrawn only when progress grows: with service.progress at 40, a
					// reading of 55 sets the bar and the text "55%", while a repeated 55 leaves
					// them alone.
					if(percent > service.progress ){
						service.notification.contentView.setProgressBar(R.id.update_progressbar,100,percent,false);
					
						String text=percent+"%";
						service.notification.contentView.setTextViewText(R.id.update_progress_text, text); 
		 
					    }
					
				    if(percent >=100){ //下载完成
					
						// Posts the 100% state before the file check and checksum verification
						// run.
						service.notificationManager.notify(18, service.notification);
				    	
		                 // 检查下载的文件
				    	File file=new File(service.fileInfo.apkPath);
						// If the file is missing, a failure message is shown and verification is
						// skipped.
						if(!file.exists()){
							service.notification.contentView.setTextViewText(R.id.update_message,"下载失败，请重新检查更新");
						}else{
			                service.notification.contentView.setTextViewText(R.id.update_message,"下载完成，正在校验安装文件");
			                
			                service.notificationManager.notify(18, service.notification);
			                
			                StringBuffer sb = new StringBuffer();
			                // verify writes its failure reason into sb, and that text becomes the
			                // notification message.
			                if( !ApkVerifier.verify(service, service.fileInfo.checksum, file, sb)){
			                	service.notification.contentView.setTextViewText(R.id.update_message,sb.toString());
			                	
			                }else{
			                	service.notification.contentView.setTextViewText(R.id.update_message,"更新完成，点击安装");
			                	 try {
			        				String cs=file.getCanonicalPath();
			        				Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW);
									
								intent2.setDataAndType(Uri.parse("file://" + cs), "application/vnd.android.package-archive");
									
									service.notification.contentIntent =PendingIntent.getActivity(service, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
									// Auto-cancel removes the notification once the user taps it.
									service.notification.flags|=Notification.FLAG_AUTO_CANCEL;
									

			                	 } catch (IOException e) {
			        			 e.printStackTrace();
			        			 }
				             
			                }
						}
						// Publishes the final message, intent and flags in a single notify.
						service.notificationManager.notify(18, service.notification);
				    	
						
						
					  }
                   
				  if(percent > service.progress )service.notificationManager.notify(18, service.notification);
			       // Stored on every message, so the next comparison uses this reading.
			       service.progress=percent;
						
				
					}
				
		    }
			
           }
}
