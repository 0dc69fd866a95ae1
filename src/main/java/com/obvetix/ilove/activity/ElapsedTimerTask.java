/*
 * A timer task that, on each tick, posts a TimerDisplayUpdater to the activity's UI thread,
 * because a TimerTask runs on the Timer's own background thread.
 */
package com.obvetix.ilove.activity;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    final SinglePersonActivity activity;

    ElapsedTimerTask(SinglePersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TimerDisplayUpdater(this));
    }
}
