/*
 * Account event listener that, on reconnect, posts a refresh of the activity's interaction state
 * to the UI thread, and treats only the open conversation's peer as blocked.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.background.NullAccountEventListener;

/** Account event listener that refreshes the message list. */
class MessageListListener extends NullAccountEventListener {
    final MessageListActivity activity;

    MessageListListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReconnecting() {
        activity.runOnUiThread(new RefreshMessageListTask(this));
    }

    @Override
    public boolean isBlocked(String peerJid) {
        return peerJid.equals(activity.contactJid);
    }

}
