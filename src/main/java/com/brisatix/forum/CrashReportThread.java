package com.brisatix.forum;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Runs while CrashHandler waits before handing the crash on: tells the user in a toast and, when
 * reporting is on, writes the report to the log. The report file is already saved by then.
 */
class CrashReportThread extends Thread {

	final CrashHandler handler;
	final String message;
	final String report;

	CrashReportThread(CrashHandler handler, String message, String report) {
		this.handler = handler;
		this.message = message;
		this.report = report;
	}

	@Override
	public void run() {
		if (handler.reportEnabled) {
			Log.e("CrashHandler", message + "\n" + report);
		}
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
