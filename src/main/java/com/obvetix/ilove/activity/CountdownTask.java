/*
 * Runs a timed countdown for viewing a burnable image. onPreExecute records the start time and
 * shows the countdown views, the background loop publishes the remaining milliseconds about every
 * 10 ms, and each update redraws the text and the round progress bar. AsyncTask calls only one of
 * onPostExecute (time ran out) or onCancelled (stopped early). Both hide the views and, if the
 * fragment still has an activity, mark the message burned through MessageManager.
 */
package com.obvetix.ilove.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;

class CountdownTask extends AsyncTask {

    final TradeImagePayFragment fragment;
    private long startTime;
    /**
     * Countdown length in seconds, used both for the end time and for scaling the progress bar;
     * the touch listener passes 10.
     */
    private int seconds;

    public CountdownTask(TradeImagePayFragment fragment, int seconds) {
        this.fragment = fragment;
        this.seconds = seconds;
    }

    protected Void runCountdown(Object... field) {
        long current;
        long interval;
        while (!isCancelled()) {
            current = System.currentTimeMillis();
            interval = current - startTime;
            // Remaining time, for example seconds = 10 with 2500 ms elapsed gives 10000 - 2500 =
            // 7500 ms. The last value published is zero or negative, which ends the loop.
            interval = seconds * 1000 - interval;
            publishProgress(new Long[]{interval});
            SystemClock.sleep(10);
            if (interval <= 0) {
                break;
            }
        }
        return null;
    }

    protected void onCountdownFinished(Void result) {
        super.onPostExecute(result);
        fragment.countdownText.setVisibility(View.INVISIBLE);
        fragment.countdownProgress.setVisibility(View.INVISIBLE);

        Activity activity = fragment.getActivity();
        if (activity != null) {
            MessageManager messageManager = MessageManager.getInstance(activity.getApplication());
            messageManager.updateTradeImageBurned(Account.getInstance(activity.getApplication()),
                    fragment.msgId);
        }
    }

    protected void updateCountdown(Long... countdown) {
        String countdownTxt = fragment.getString(R.string.yun_coin_image_countdown, countdown[0] / 1000);
        Long countdownProg = countdown[0];
        // Percent elapsed: 7500 ms left with seconds = 10 gives 100 - (7500 / 10) / 10 = 25. 10000
        // ms gives 0, and anything from 9 down to -9 gives 100. The text shows 7500 / 1000 = 7 by
        // long division.
        fragment.countdownProgress.setProgress((int) (100 - (countdownProg / 10) / seconds));
        fragment.countdownText.setText(countdownTxt);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runCountdown(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        fragment.countdownText.setVisibility(View.INVISIBLE);
        fragment.countdownProgress.setVisibility(View.INVISIBLE);

        // Stopping early still marks the image as burned
        Activity activity = fragment.getActivity();
        if (activity != null) {
            MessageManager messageManager = MessageManager.getInstance(activity.getApplication());
            messageManager.updateTradeImageBurned(Account.getInstance(activity.getApplication()),
                    fragment.msgId);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        onCountdownFinished((Void) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set on the UI thread before doInBackground starts, so the loop measures from this
        // moment.
        startTime = System.currentTimeMillis();
        fragment.countdownText.setVisibility(View.VISIBLE);
        fragment.countdownProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateCountdown((Long[]) values);
    }
}
