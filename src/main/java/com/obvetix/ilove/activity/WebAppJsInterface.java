package com.obvetix.ilove.activity;

import android.webkit.JavascriptInterface;

/** Page scripts see this as the global APP. */
class WebAppJsInterface {

    final WebViewActivity activity;

    WebAppJsInterface(WebViewActivity activity) {
        this.activity = activity;
    }

    /** Closes the page's screen. */
    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
