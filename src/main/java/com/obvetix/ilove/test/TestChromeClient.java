/*
 * WebChromeClient for the test WebView that leaves JavaScript alerts to the WebView's default
 * handling, because onJsAlert returns false.
 */
package com.obvetix.ilove.test;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TestChromeClient extends WebChromeClient {
	final TestActivity activity;
	
	TestChromeClient(TestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}
}
