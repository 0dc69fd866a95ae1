package com.obvetix.ilove.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvetix.ilove.R;

class WebViewClientImpl extends WebViewClient {

    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setProgress(0);
        activity.progressBar.setVisibility(View.VISIBLE);
        if (activity.webView.getVisibility() != View.VISIBLE) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }
        activity.animateProgress(90, 3000);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.animateProgress(100, 300);
        activity.loadingView.setVisibility(View.GONE);
        if (!activity.reloadPending) {
            activity.webView.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.error_panel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Kept until the user taps the error panel to reload
        activity.reloadPending = true;
        activity.webView.setVisibility(View.GONE);
        activity.findViewById(R.id.error_panel).setVisibility(View.VISIBLE);
    }
}
