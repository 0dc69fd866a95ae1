package com.obvetix.ilove.background;

class ReconnectTask2 implements Runnable {
    final AccountConnectionListener owner;

    ReconnectTask2(AccountConnectionListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.scheduleReconnection();
    }
}
