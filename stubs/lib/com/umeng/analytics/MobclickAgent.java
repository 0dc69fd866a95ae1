/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics), which no registry serves. It sends
 * nothing anywhere: each call the app makes is accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
	}
}
