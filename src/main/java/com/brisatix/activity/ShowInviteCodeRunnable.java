/*
 * Posted by InviteResponseListener to put the fetched invite code into the code TextView on the UI
 * thread.
 */
package com.brisatix.activity;

class ShowInviteCodeRunnable implements Runnable {
    final InviteResponseListener responseListener;

    ShowInviteCodeRunnable(InviteResponseListener l) {
        responseListener = l;
    }

    @Override
    public void run() {
        responseListener.activity.codeText.setText(responseListener.activity.inviteCode);
    }
}
