package com.obvetix.ilove.background;

import java.util.Collection;

class RosterAddedTask implements Runnable {
    final RosterChangeListener owner;
    final Collection entries;

    RosterAddedTask(RosterChangeListener listener, Collection chatIds) {
        owner = listener;
        entries = chatIds;
    }

    @Override
    public void run() {
        owner.owner.updateContacts(entries);
    }
}
