package com.brisatix.forum.common;

import android.content.Context;

/**
 * Shows an error text in the app's centred toast, replacing the toast shown before. A null text
 * shows an empty toast.
 */
public class ErrorToast {

	public static void show(Context context, String message) {
		ToastUtils.showToast(context, message, "", 0, true);
	}

	public static void showToast(Context context, String message) {
		show(context, message);
	}
}
