/*
 * Hides progress, confirms that the account was created, opens RegisterInfoActivity with the new
 * account, and finishes the registration screen so Back skips it.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

/**
 * 注册成功时消息回调，在UI线程调用
 */
class RegisterSuccessRunnable implements Runnable {
	final RegisterCallback callback;
	RegisterSuccessRunnable(RegisterCallback c){
		callback = c;
	}
	@Override
	public void run() {
		callback.activity.hideProgress();
		Toast.makeText(callback.activity,
				"账号创建成功", 
				Toast.LENGTH_SHORT).show();
		RegisterInfoActivity.start(callback.activity, callback.activity.account);
		callback.activity.finish();
	}
}
