/*
 * Debug screen that loads a test page into a WebView with JavaScript on. Four buttons do the
 * following: call a page script function, open the pay screen, start a photo test thread, and
 * start an account test thread. The WebView has logging clients and the "Android" JsBridge
 * attached. Back presses first step back through the page history.
 */
package com.obvetix.ilove.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.WebViewPayActivity;

public class TestActivity extends Activity implements View.OnClickListener {
	protected static final String logTag = ILove.TAG + "TestActivity";
	
	private WebView webView;
	
	/**
	 * Concatenating with "" lets a missing UMENG_CHANNEL value be logged as the text "null".
	 */
	private void logUmengChannel() {
		try {
			final ApplicationInfo ai = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			final String source = ai.metaData.getString("UMENG_CHANNEL");
			Log.i("UMENG_CHANNEL", source + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back moves through the WebView history first and only leaves the activity once there is
		// nothing to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			Log.d(logTag, "btn1 clicked");
			// The text is percent-encoded before it goes into the javascript: URL, so its spaces
			// become %20 inside the string literal.
			String encodedValue = Uri.encode("WTF ALERT");
			webView.loadUrl("javascript:ALERT('" + encodedValue + "')");
			break;
		case R.id.btn2:
			WebViewPayActivity.launchPay(this, "支付测试", ILove.serverUrl("http://203.0.113.10:8080/hytest/a.html"), false);
			break;
		case R.id.btn3:
			// The photo and account tests run on new threads, so their blocking work does not
			// stall this activity's UI thread.
			new Thread(new PhotoTestTask(this)).start();
			break;
		case R.id.btn4:
			new Thread(new AccountTestTask(this)).start();
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		logUmengChannel();
		
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.btn4).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new TestWebViewClient(this));
		webView.setWebChromeClient(new TestChromeClient(this));
		// Must come before loadUrl so the page's scripts can see the "Android" object when they
		// run.
		webView.addJavascriptInterface(new JsBridge(this), "Android");
		webView.loadUrl(ILove.serverUrl("http://203.0.113.10:8080/hytest/a.html"));
		
		setProgress(60);
	}
}
