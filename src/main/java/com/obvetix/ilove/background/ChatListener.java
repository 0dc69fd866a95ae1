package com.obvetix.ilove.background;

/**
 * The events MessageManager sends to its listeners and to the callback of each request.
 * NullAccountEventListener implements all of them as no-ops.
 */
public interface ChatListener {
	/** login succeeded */
	void onLoginSuccess();

	void onLoginFailed(String error);

	/** the account was logged out, e.g. by a login elsewhere */
	void onLogout();

	/** register / registerExt succeeded */
	void onPeerUpdate(String bareAddress, String data);

	/** register / registerExt failed */
	void onRegistered(String error);

	/** updateAccountPref succeeded */
	void onIdle();

	void onAccountPrefUpdateFailed(String error);

	void onNetworkStatusChanged(boolean available);

	/** the interaction's state changed */
	void onReconnecting();

	/** decideIncomingInteraction succeeded */
	void onSync();

	void onSyncFailed(String error);

	void onInteractionStarted();

	void onInteractionFailed(String error);

	void onSubscriptionDecided(Account account, long rowId, boolean accept);

	void onSubscriptionDecideFailed(Account account, long rowId, boolean accept, String error);

	/** sendSubscription succeeded */
	void onSubscribe();

	/** sendSubscription failed */
	void onError(String error);

	/** deleteContact failed when error is not null */
	void onContactAdded(String peer, String error);

	/** deleteContact succeeded */
	void onContactRemoved(String peer);

	/** a message from peer was stored */
	void onRoomUpdate(String bareAddress, String peer);

	void onNotify(String bareAddress, String peer, long threadId, String message);

	void onUnreadCount(long threadId, String peer);

	boolean isBlocked(String peer);

	void onExit();
}
