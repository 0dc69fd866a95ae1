package com.obvetix.ilove.background;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

class AccountConnectionListener implements ConnectionListener {
    final Account owner;

    AccountConnectionListener(Account account) {
        owner = account;
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i(Account.logTag, "connected");
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.i(Account.logTag, "reconnectingIn");
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i(Account.logTag, "reconnectionSuccessful");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.i(Account.logTag, "reconnectionFailed");
    }

    @Override
    public void connectionClosed() {
        Log.i(Account.logTag, "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(Account.logTag, "connectionClosedOnError");
        String errorMsg = e.getMessage();

        owner.contactStore.notifyLoginedAccountNetworkStatus(false);

        if (errorMsg != null && errorMsg.matches(".*conflict.*")) {
            owner.logout();
            owner.contactStore.notifyLogout();
        } else {
            owner.taskExecutor.execute(new ScheduleReconnectTask(this));
        }
    }

    @Override
    public void authenticated(XMPPConnection connection) {
        Log.i(Account.logTag, "authenticated");
    }
}
