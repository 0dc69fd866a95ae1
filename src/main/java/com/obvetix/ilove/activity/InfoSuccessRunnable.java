/*
 * Hides progress, starts the main screen through Main_start, then finishes RegisterInfoActivity so
 * Back does not return to it.
 */
package com.obvetix.ilove.activity;


import com.brisatix.activity.Main_start;

/**
 * 成功时消息回调，在UI线程调用
 */
class InfoSuccessRunnable implements Runnable {
	final InfoCallback callback;
	
	InfoSuccessRunnable(InfoCallback c){
		callback = c;
	}
	@Override
	public void run() {
		this.callback.activity.hideProgress();
		Main_start.start(callback.activity);
		callback.activity.finish();
	}
}
