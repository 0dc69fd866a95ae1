/*
 * Decides off the main thread whether to offer an update, then reports the result to an
 * UpdateListener. doInBackground first returns any cached update whose forceupdate ranges cover
 * the installed version. If cached info exists and the last check was under a day ago, it skips
 * the network. Otherwise it downloads the update JSON from ForumManager.serverUrl, records the
 * check time, and caches the JSON when it describes a newer version than the one installed.
 * onPostExecute passes the result on, and a null result reaches no listener method.
 */
package com.brisatix.forum.update;

import android.app.Application;
import android.os.AsyncTask;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ForumUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class UpdateCheckTask extends AsyncTask<Void, Void, RequestFileInfo>{

	private Application application;
	private UpdateListener listener;
	
	public UpdateCheckTask(Application application,
			UpdateListener updateListener) {
		super();
		this.application = application;
		this.listener = updateListener;
	}
	
	public static InputStream openStream(String serverUrl) throws IOException{
		URL url = new URL(serverUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		return connection.getInputStream();
	}
	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
	    final int bufLen = 1024;
	    byte[] buf = new byte[bufLen];
	    int readLen;

	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	    // read returns -1 only at end of stream. Copying readLen bytes rather than bufLen keeps a
	    // short final chunk from adding stale buffer bytes.
	    while ((readLen = inputStream.read(buf)) != -1)
	        outputStream.write(buf, 0, readLen);
	    outputStream.close();
	    inputStream.close();

	    return outputStream.toByteArray();
	}
	
	@Override
	protected RequestFileInfo doInBackground(Void... params) {
		
		/*
		 * 判断是否需要检测是否更新，或者本地缓存的是否是强制版本,强制更新的情况
		 */
		ForumManager forumManager = ForumManager.getInstance(application);
		
		/*
		 * 检查是否是强制更新的,不管检测时间间隔
		 */
		if (forumManager.getUpdateInfo() != null) {
			// The cached text is parsed again on each run. A forced version is returned even
			// inside the one-day window and without a network connection.
			RequestFileInfo fileInfo = 
					new RequestFileInfo(true,forumManager.getUpdateInfo());
			if(fileInfo.isForceUpdateVersion(ForumUtils.getVersionCode(application))
					&& fileInfo.valid)
				return fileInfo;
		}
		/*
		 * 如果存在的话，如果与上次检测时间在1天以内则不进行检测
		 */
        
		if (!(forumManager.getUpdateInfo() != null
				&& forumManager.getLastUpdateTime() != 0
			&& ForumUtils.daysBetween(new Date(forumManager.getLastUpdateTime()),
					new Date()) < 1)) {
			// An offline device gets null, so the listener hears nothing.
			if(ForumUtils.isNetworkConnected(application)){
				
				/*
				 * 进行网络检测
				 */
				InputStream inputStream = null;
				String str = null;
				try {
					inputStream = openStream(ForumManager.serverUrl);
					byte [] bs = readAllBytes(inputStream);
					// An empty body leaves str null. The RequestFileInfo constructor then turns
					// that into an invalid result carrying a parse-error message.
					if(bs.length > 0){
						str = new String(bs,"utf-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				finally{
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} 
				}
				// The check time is stored after any successful read, even when the body turns out
				// invalid. The one-day skip above also needs cached update info, though.
				forumManager.setLastUpdateTime(new Date().getTime());
				RequestFileInfo fileInfo = new RequestFileInfo(true, str);
				// 缓存较新版本的更新信息
				if (fileInfo.valid && fileInfo.versionCode > ForumUtils.getVersionCode(application)) {
					// Only a valid, newer version is cached, so a later run can offer or force it
					// without fetching again.
					forumManager.setUpdateInfo(str);
				}
				return fileInfo;
			}
		}
		return null;
	}

	/**
	 * 检测完毕，更新状态给监听器
	 */
	protected void onUpdateInfo( RequestFileInfo result) {
		// Null means no check ran or the fetch failed, and no callback fires. A parsed but invalid
		// result calls onUpdateInvalid.
		if(result != null){
			if(result != null && result.valid){
				listener.onUpdateAvailable(result);
			}else{
				listener.onUpdateInvalid();
			}
		}
		
	}
	@Override
	protected void onPostExecute(RequestFileInfo result) {
		onUpdateInfo(result);
	}

}
