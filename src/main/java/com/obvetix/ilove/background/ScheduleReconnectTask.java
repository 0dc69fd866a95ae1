package com.obvetix.ilove.background;

class ScheduleReconnectTask implements Runnable {
    final AccountConnectionListener owner;

    ScheduleReconnectTask(AccountConnectionListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.scheduleReconnection();
    }
}
