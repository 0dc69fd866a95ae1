/*
 * Refreshes the activity's status and then its controls, in that order, each time it runs.
 */
package com.obvetix.ilove.activity;

class OadUpdateTask implements Runnable {
    final OadUpdateActivity activity;
    
    OadUpdateTask(OadUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateStatus();
        activity.updateControls();
    }
}
