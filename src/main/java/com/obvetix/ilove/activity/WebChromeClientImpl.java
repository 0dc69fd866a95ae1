package com.obvetix.ilove.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brisatix.forum.dialog.OkDialogFragment;

class WebChromeClientImpl extends WebChromeClient {

    final WebViewActivity activity;

    WebChromeClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.animateProgress(newProgress, 300);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirmed in onOkClicked with code -2
        activity.pendingJsResult = result;
        OkDialogFragment dialog = OkDialogFragment.newInstance(-2, null, message,
                activity.getString(android.R.string.ok), false);
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), null);
        return true;
    }
}
