package com.obvetix.ilove.background;

public class NullAccountEventListener implements ChatListener {

    @Override
    public void onConnected() {
    }
    @Override
    public void onReconnecting() {
    }
    @Override
    public void onDisconnected() {
    }
    @Override
    public void onIdle() {
    }
    @Override
    public void onSync() {
    }
    @Override
    public void onSubscribe(String jid) {
    }
    @Override
    public void onRegistered(String jid) {
    }
    @Override
    public void onContactAdded(String jid) {
    }

    @Override
    public void onContactRemoved(String jid) {
    }
    
	@Override
	public void onChatMessage(String from, String message) {


	}

	@Override
	public void onPresence(String jid){
		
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
	public void onRoomUpdate(String roomJid, String participants) {

	}

	@Override
	public void onPeerUpdate(String selfJid, String peers) {

	}

	@Override
	public void onNotify(String toJid, String iconKey, long timestamp, String message) {
		
	}

	@Override
	public void onError(String eventName) {
		
	}

	@Override
	public void onUnreadCount(long timestamp, String peer) {
		
	}

	@Override
	public void onStateChanged(boolean error) {
	}

	@Override
	public void onNewMessageWithBody(Account account, long timestamp,
			boolean needVibrate, String body) {
		
	}

	@Override
	public void onNewMessage(Account account, long timestamp,
			boolean needVibrate) {
		
	}
	@Override
	public boolean isBlocked(String from) {
		return false;
	}
}
