package com.brisatix.forum.view.bigimage;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Jelly Bean's View.postOnAnimation, kept apart so older versions never load the call.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class ViewCompatHelper {

	static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
