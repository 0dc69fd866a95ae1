/*
 * Once init is called, this replaces the process-wide default uncaught-exception handler and keeps
 * the previous one to chain to. On a crash it builds a text report of device model, maker, OS
 * release, app version, date, channel and stack traces. It writes the report to crash/crash.txt
 * under the app's external files directory when storage is mounted, then starts a
 * CrashReportThread with the message and report. After a three-second wait, the exception goes to
 * the handler saved by init.
 */
package com.brisatix.forum;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.brisatix.forum.common.ForumUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	Context context;

	boolean reportEnabled = false;

	public CrashHandler(Context context, boolean reportEnabled) {
		super();
		this.context = context;
		this.reportEnabled = reportEnabled;
	}

	/**
	 * Summarises the direct cause when there is one, else the throwable itself, with one line per
	 * stack frame. Each line ends with that throwable's toString, and deeper causes are not
	 * followed.
	 */
	public static StringBuffer getStackTraceInfo(final Throwable throwable) {
		StringBuffer sb = new StringBuffer();
		Throwable throwable_ = throwable;
		if (throwable.getCause() != null) {
			throwable_ = throwable.getCause();
		}

		StackTraceElement[] trace = throwable_.getStackTrace();

		for (int i = 0; i < trace.length; i++) {
			sb.append("class: ").append(trace[i].getClassName())
					.append("; method: ").append(trace[i].getMethodName())
					.append("; line: ").append(trace[i].getLineNumber())
					.append(";  Exception: ")
					.append(throwable_.toString() + "\n");
		}
		return sb;
	}

	/**
	 * Returns true whether or not ex is null, so uncaughtException always goes to its sleep
	 * branch. A null throwable only skips building and sending the report.
	 */
	private boolean handleException(final Thread thread, final Throwable ex) {
		boolean ret = false;
		if (ex != null) {
			String errorMessage = ex.getLocalizedMessage();
			String errorReport = saveCrashReport(ex);

			// The report thread runs while the crashing thread sleeps in uncaughtException, before
			// the saved handler is called.
			CrashReportThread reportThread = new CrashReportThread(this, errorMessage, errorReport);

			reportThread.start();
		}
		ret = true;
		return ret;
	}

	/**
	 * Returns the report text in every case. The file write is skipped when external storage is
	 * not mounted or the crash directory cannot be created, and a failed write also just returns
	 * the text.
	 */
	private String saveCrashReport(Throwable ex) {
		final StringBuffer sb = new StringBuffer(8192);

		sb.append("Model: " + android.os.Build.MODEL + "\r\n");
		sb.append("MANUFACTURER: " + android.os.Build.MANUFACTURER + "\r\n");
		sb.append("Version_Release: " + android.os.Build.VERSION.RELEASE
				+ "\r\n");
		sb.append("AppVersion: " + ForumUtils.getVersionName(context) + "\r\n");
		sb.append("Date: " + new java.util.Date() + "\r\n");
		sb.append("CHANNEL: " + ForumUtils.getChannel((Application)context.getApplicationContext()) + "\r\n");

		sb.append(getStackTraceInfo(ex));

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);

		// The full trace of ex is appended after the per-frame summary, then the trace of each
		// cause in turn, following getCause until it returns null.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(stringWriter.toString());

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return sb.toString();
		}

		File dir = context.getExternalFilesDir(null);
		dir = new File(dir, "crash");

		// mkdir creates only the final crash directory level, not any missing parent.
		if ((!dir.exists()) && (!dir.mkdir())) {
			return sb.toString();
		}

		FileOutputStream output = null;
		try {
			File file_ = new File(dir, "crash.txt");
			// Opening without append truncates the file, so each crash overwrites the previous
			// report.
			output = new FileOutputStream(file_);
			output.write(sb.toString().getBytes());
		} catch (Exception e) {
			return sb.toString();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e2) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Saves the current default handler before installing this one, so crashes can be passed on to
	 * it later.
	 */
	public void init() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Set by init; stays null if init never runs.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Since handleException returns true, the first branch is not taken. Control goes to the
		// sleep and then calls defaultHandler with no null check, so init must have found a
		// previous handler.
		if ((!handleException(t, e)) && (defaultHandler != null)) {
			defaultHandler.uncaughtException(t, e);
		} else {
			try {
				// The three-second pause gives the report thread time to run before the saved
				// handler takes over.
				Thread.sleep(3000L);
			} catch (InterruptedException localInterruptedException) {
			}
			defaultHandler.uncaughtException(t, e);
		}
	}
}
