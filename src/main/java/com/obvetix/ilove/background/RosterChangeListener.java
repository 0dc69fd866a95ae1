package com.obvetix.ilove.background;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

class RosterChangeListener implements RosterListener {
    final Account owner;

    RosterChangeListener(Account account) {
        owner = account;
    }

    @Override
    public void entriesAdded(Collection<String> chatIds) {
        Log.d(Account.logTag, "entriesAdded");
        owner.taskExecutor.execute(new RosterAddedTask(this, chatIds));
    }

    @Override
    public void entriesDeleted(Collection<String> chatIds) {
        Log.d(Account.logTag, "entriesDeleted");
        owner.taskExecutor.execute(new RosterDeletedTask(this, chatIds));
    }

    @Override
    public void entriesUpdated(Collection<String> chatIds) {
        Log.d(Account.logTag, "entriesUpdated");
        owner.taskExecutor.execute(new RosterUpdatedTask(this, chatIds));
    }

    @Override
    public void presenceChanged(Presence presence) {
        Log.d(Account.logTag, "presenceChanged");

        Collection<String> chatIds = new ArrayList<String>();
        String bareAddress = StringUtils.parseBareAddress(presence.getFrom());

        if (bareAddress.equals(owner.bareAddress)) {
            owner.scheduleAccountCheck();
        } else {
            chatIds.add(bareAddress);
            owner.taskExecutor.execute(new PresenceChangedTask(this, chatIds));
        }
    }
}
