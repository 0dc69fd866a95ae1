/*
 * Carries a reload flag and a URL and, when run, passes both to the activity's onLoginCheckDone.
 */
package com.obvetix.ilove.activity;

class WebViewLoadRunnable implements Runnable {

    final WebViewActivity activity;
    final boolean reload;
    final String url;

    WebViewLoadRunnable(WebViewActivity activity, boolean reload, String url) {
        this.activity = activity;
        this.reload = reload;
        this.url = url;
    }

    @Override
    public void run() {
        activity.onLoginCheckDone(reload, url);
    }
}
