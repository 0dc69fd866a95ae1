/*
 * Logs when the test WebView starts and finishes loading a page and when a load fails. Each entry
 * uses TestActivity's log tag and includes the URL. An error entry also carries the error code and
 * description.
 */
package com.obvetix.ilove.test;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TestWebViewClient extends WebViewClient {
	final TestActivity activity;
	
	TestWebViewClient(TestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(TestActivity.logTag, "onPageFinished " + url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(TestActivity.logTag, "onPageStarted " + url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.d(TestActivity.logTag, "onReceivedError (" + errorCode + ") [" + description + "] " + failingUrl);
	}
}
