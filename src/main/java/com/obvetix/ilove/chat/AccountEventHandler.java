/*
 * Reacts to account events for a MessageTabFragment: logout destroys its loaders, a notification
 * addressed to this user schedules a refresh, and login success resets the forum on the UI thread.
 * Other events fall back to NullAccountEventListener.
 */
package com.obvetix.ilove.chat;

import android.util.Log;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.NullAccountEventListener;

class AccountEventHandler extends NullAccountEventListener {

	final MessageTabFragment fragment;
	
	AccountEventHandler(MessageTabFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onLogout() {
        Log.v(MessageTabFragment.TAG, "退出账号");
        fragment.destroyLoaders();
    }

    @Override
    public void onNotify(String url, String peer, long threadId, String message) {
        super.onNotify(url, peer, threadId, message);
        Log.v(MessageTabFragment.TAG, "新消息通知" + message);
        Account account = Account.getInstance(fragment.application);

        String me = account.getBareAddress();
        
        // Only notifications whose url equals this account's bare address trigger the refresh,
        // which runs two seconds later on the fragment's handler.
        if (me.equals(url)) {
            fragment.handler.postDelayed(new RefreshRunnable(this), 2000L);
        }
    }

    @Override
    public void onLoginSuccess() {
        fragment.getActivity().runOnUiThread(new LoginSuccessRunnable(this));
    }
}
