/*
 * Handles a click by asking the web view activity to reload its page.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class WebViewBackClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadPage();
    }
}
