/*
 * Hands launch settings to a native routine from the "supervisor_bootstrap" library, which is
 * loaded once when the class is first used. The caller passes a command, an argument and an
 * optional lock file path. The Java side only fills in a default lock file and, from Android 4.2
 * (API 17) on, the serial number of the current user.
 */
package com.obvetix.ilove.supervisor;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import java.io.File;

public class Supervisor {
	static {
		System.loadLibrary("supervisor_bootstrap");
	}
	
	private static native void startSupervisorNative(String uid, String arg, String path, String lockFile);
	
	/**
	 * Returns the UserManager serial of the calling user on API 17 and above, 0 if no UserManager
	 * is available, and -1 on older releases.
	 */
	private static long getUserSerial(Context context) {
		long userId = -1L;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
			UserHandle handle = android.os.Process.myUserHandle();
			userId = um != null ? um.getSerialNumberForUser(handle) : 0L;
		}
		return userId;
	}
	
	public static void startSupervisor(final Context context, final String cmd, 
			final String arg, String lockFile) {
		if (TextUtils.isEmpty(lockFile)) {
			File home = context.getFilesDir();
			lockFile = new File(home, "supervisor.lock").getAbsolutePath();
		}
		
		// The native call takes the user serial, command, argument and lock file in that order.
		// Below API 17 the user serial goes in as null.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			startSupervisorNative(String.valueOf(getUserSerial(context)), cmd, arg, lockFile);
		} else {
			startSupervisorNative(null, cmd, arg, lockFile);
		}
	}
}
