/*
 * Posted to the UI thread by AccountEventHandler after login succeeds; it resets the fragment's
 * forum and then logs.
 */
package com.obvetix.ilove.chat;

import android.util.Log;

class LoginSuccessRunnable implements Runnable {
	
	final AccountEventHandler owner;
	
	LoginSuccessRunnable(AccountEventHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
        owner.fragment.resetForum();

        Log.v(MessageTabFragment.TAG, "登陆成功");
    }

}
