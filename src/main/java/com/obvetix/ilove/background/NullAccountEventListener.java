package com.obvetix.ilove.background;

public class NullAccountEventListener implements ChatListener {

    @Override
    public void onReconnecting() {
    }
    @Override
    public void onSubscribe() {
    }
    @Override
    public void onIdle() {
    }
    @Override
    public void onSync() {
    }
    @Override
    public void onSyncFailed(String error) {
    }
    @Override
    public void onRegistered(String error) {
    }
    @Override
    public void onContactAdded(String peer, String error) {
    }

    @Override
    public void onContactRemoved(String jid) {
    }

	@Override
	public void onAccountPrefUpdateFailed(String error) {
	}

	@Override
	public void onLoginFailed(String msg) {
	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onInteractionStarted() {
	}

	@Override
	public void onInteractionFailed(String error) {
	}

	@Override
	public void onRoomUpdate(String roomJid, String participants) {

	}

	@Override
	public void onPeerUpdate(String selfJid, String peers) {

	}

	@Override
	public void onNotify(String bareAddress, String peer, long threadId, String message) {
		
	}

	@Override
	public void onError(String eventName) {
		
	}

	@Override
	public void onUnreadCount(long timestamp, String peer) {
		
	}

	@Override
	public void onNetworkStatusChanged(boolean available) {
	}

	@Override
	public void onSubscriptionDecideFailed(Account account, long rowId,
			boolean accept, String error) {
		
	}

	@Override
	public void onSubscriptionDecided(Account account, long rowId,
			boolean accept) {
		
	}
	@Override
	public boolean isBlocked(String from) {
		return false;
	}

	@Override
	public void onExit() {
	}
}
