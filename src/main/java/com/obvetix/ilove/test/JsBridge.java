/*
 * Exposes a showToast method that page JavaScript can call. TestActivity registers it on its
 * WebView under the name "Android".
 */
package com.obvetix.ilove.test;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.brisatix.forum.common.ToastUtils;

class JsBridge {
	final TestActivity activity;
	
	JsBridge(TestActivity activity) {
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void showToast(String arg) {
		Log.d(TestActivity.logTag, "showToast");
		ToastUtils.showToast(activity, "title", arg, Toast.LENGTH_SHORT, true);
	}
}
