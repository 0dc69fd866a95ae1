/*
 * Formats the activity's elapsed seconds as a zero-padded minutes:seconds string and writes it to
 * durationView.
 */
package com.obvetix.ilove.activity;

class TimerDisplayUpdater implements Runnable {
    final ElapsedTimerTask task;

    TimerDisplayUpdater(ElapsedTimerTask elapsedTimerTask) {
        this.task = elapsedTimerTask;
    }

    @Override
    public void run() {
        int seconds = task.activity.getElapsedSeconds();
        // Example: 125 seconds gives 2 minutes and 5 seconds, which is padded to "02:05". Minutes
        // are not capped, so 6000 seconds gives "100:00".
        int minutes = seconds / 60;
        int sec = seconds % 60;
        String mm = minutes > 9 ? minutes + ":" : "0" + minutes + ":";
        String ss = sec > 9 ? mm + sec : mm + "0" + sec;
        task.activity.durationView.setText(ss);
    }
}
