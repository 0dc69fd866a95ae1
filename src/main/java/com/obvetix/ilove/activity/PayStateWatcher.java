package com.obvetix.ilove.activity;

import android.os.Handler;

import com.obvetix.ilove.R;

/** Notices a return from WeChat that brought no pay result, and reports it as cancelled. */
class PayStateWatcher implements Runnable {

    final WebViewPayActivity activity;
    final Handler handler = new Handler();
    /** Set once a pay request reached WeChat, until its result comes. */
    volatile boolean waiting;

    PayStateWatcher(WebViewPayActivity activity) {
        this.activity = activity;
    }

    void start() {
        if (waiting) {
            handler.postDelayed(this, 1000);
        }
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    void finish() {
        waiting = false;
        stop();
    }

    @Override
    public void run() {
        if (waiting) {
            waiting = false;
            activity.onPayFailed(activity.getString(R.string.wx_pay_cancelled));
        }
    }
}
