package com.obvetix.ilove.background;

import java.util.Collection;

class RosterDeletedTask implements Runnable {
    final RosterChangeListener owner;
    final Collection entries;

    RosterDeletedTask(RosterChangeListener listener, Collection chatIds) {
        owner = listener;
        entries = chatIds;
    }

    @Override
    public void run() {
        owner.owner.updateContacts(entries);
    }
}
