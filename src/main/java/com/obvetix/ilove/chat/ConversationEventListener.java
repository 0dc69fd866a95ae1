/*
 * Relays MessageManager events to ConversationListFragment. Login success starts its loader and
 * logout stops it, both called directly. Network changes and reconnects are posted to the
 * fragment's handler, which toggles the empty view or redraws the rows.
 */
package com.obvetix.ilove.chat;

import com.obvetix.ilove.background.NullAccountEventListener;

class ConversationEventListener extends NullAccountEventListener {
	
	final ConversationListFragment fragment;
	
	ConversationEventListener(ConversationListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLogout() {
		// Logging out drops the loader, and onLoginSuccess starts it again.
		fragment.stopLoader();
	}
	
	@Override
	public void onNetworkStatusChanged(boolean readyToConnect) {
		fragment.handler.post(new ConversationEventRunnable(this, readyToConnect));
	}
	
	@Override
	public void onReconnecting() {
		fragment.handler.post(new NotifyDataSetChangedRunnable(this));
	}
	
	@Override
	public void onLoginSuccess() {
		fragment.startLoader();
	}
}
