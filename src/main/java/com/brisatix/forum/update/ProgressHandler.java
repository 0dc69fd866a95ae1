/*
 * Turns messages with what 1 into a ProgressRunnable posted back onto this same handler, which
 * then pushes download progress into the owning UpdateDialogFragment. The message's arg1 is handed
 * to postProgress, but the runnable reads the current value from the fragment's downloader when it
 * runs.
 */
package com.brisatix.forum.update;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") 
	class ProgressHandler extends Handler{ 
		/**
		 * Fragment whose downloader and updateProgress the posted runnable uses.
		 */
		final UpdateDialogFragment owner;
		ProgressHandler(UpdateDialogFragment o){
			owner=o;
		}
        public void postProgress(int progress) 
        { 
           post(new ProgressRunnable(this));
        } 
        @Override
		public void handleMessage(Message msg) {
        	super.handleMessage(msg);
			if(msg.what==1){
				this.postProgress(msg.arg1);	
				}
		} 
}
