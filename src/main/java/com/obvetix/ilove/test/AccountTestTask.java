/*
 * Runs on a background thread that TestActivity starts, so the blocking fetch and set calls stay
 * off the UI thread. It uses the extra attributes of one fixed test account, reading the present
 * key "height" and the key "none" at each step.
 */
package com.obvetix.ilove.test;

import android.util.Log;

import com.obvetix.ilove.background.ExtraAttributes;

class AccountTestTask implements Runnable {
	final TestActivity activity;
	
	AccountTestTask(TestActivity activity) {
		this.activity = activity;
	}

	/**
	 * Logs the same two attributes before any fetch, after fetchAll and after setAttribute, so
	 * the three states can be compared.
	 */
	@Override
	public void run() {
		// "%40" is the percent-encoded form of "@", so the user part keeps its own at sign inside
		// a single address.
		final String tmpUid = "alice%40mail.example@chat.example";
		ExtraAttributes account = ExtraAttributes.getInstance(tmpUid);
		Log.d(TestActivity.logTag, "==============================");
		Log.d(TestActivity.logTag, "none, " + account.getAttribute("none"));
		Log.d(TestActivity.logTag, "height, " + account.getAttribute("height"));

		Log.d(TestActivity.logTag, "==============================");
		// The same 10*1000 timeout value is passed to both the fetch and the set call, and each
		// call's boolean result and error message are logged right after it.
		boolean result = account.fetchAll(10*1000);
		Log.d(TestActivity.logTag, "reload return " + result);
		Log.d(TestActivity.logTag, "errorMsg " + account.getErrorMessage());
		Log.d(TestActivity.logTag, "none, " + account.getAttribute("none"));
		Log.d(TestActivity.logTag, "height, " + account.getAttribute("height"));
		
		Log.d(TestActivity.logTag, "==============================");
		result = account.setAttribute("height", "199", 10*1000);
		Log.d(TestActivity.logTag, "put return " + result);
		Log.d(TestActivity.logTag, "errorMsg " + account.getErrorMessage());
		Log.d(TestActivity.logTag, "none, " + account.getAttribute("none"));
		Log.d(TestActivity.logTag, "height, " + account.getAttribute("height"));
	}
}
