/*
 * Shows a toast built from a custom inflated layout that holds a title and an optional message
 * line. Callers either get a fresh toast each time or reuse one shared slot, where a new toast
 * cancels the previous one so it replaces it on screen instead of waiting behind it.
 */
package com.brisatix.forum.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Only toasts shown with useLastToast are kept here; the others go untracked and cannot be
	 * cancelled by this class.
	 */
	public static Toast lastToast = null;
	
	private static Toast obtainToast(Context context, boolean useLastToast) {
		if(useLastToast) {
			if(lastToast != null)
				lastToast.cancel();
			lastToast = new Toast(context);
			return lastToast;
		} else {
			return new Toast(context);
		}		
	}
	
	public static void showResourceToast(Context context, int titleResId, int messageResId, int duration, boolean useLastToast) {
		Resources resources = context.getResources();
		// A resource id of -1 means no text and becomes an empty string.
		showToast(context, 
				titleResId != -1 ? resources.getString(titleResId) : "", 
				messageResId != -1 ? resources.getString(messageResId) : "", 
				duration, useLastToast);
	}
	
	public static void showToast(Context context, String title, String message, int duration, boolean useLastToast) {
		// custom toast layout with a title and a message line
		View toastView = View.inflate(context, 2130903245, null);
		TextView tvTitle = (TextView) toastView.findViewById(2131296931);
		TextView tvMsg = (TextView) toastView.findViewById(2131296947);
		tvTitle.setText(title);
		tvMsg.setText(message);
		if(StringUtils2.isEmpty(message)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setVisibility(View.VISIBLE);
		}
		Toast toast = obtainToast(context, useLastToast);  
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.show();
	}
}
