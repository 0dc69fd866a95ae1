package com.obvetix.ilove.background;

class ClearSessionTask implements Runnable {
    final ReconnectRunnable owner;

    ClearSessionTask(ReconnectRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.account.updateContacts(null);
    }
}
