/*
 * Downloads one URL in the background, reports percentage progress to a TaskCallback, and on HTTP
 * 200 hands the body back Base64-encoded as a String. HttpFetcher calls onProgress on the worker
 * thread. That call goes through publishProgress, so onProgressUpdate reaches the callback on the
 * UI thread. The failed flag chooses between onSuccess and onError in deliverResult.
 */
package com.obvetix.ilove.cache;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.obvetix.ilove.ILove;

public class DownloadTask extends AsyncTask<Void, Integer, String> implements
		ProgressListener {
	private static final String TAG = ILove.TAG + "DownloadTask";

	private String url;

	private TaskCallback callback;
	private boolean failed = true;

	public DownloadTask(TaskCallback callback, String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		return download(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
		updateProgress(progresses);
	}

	@Override
	protected void onCancelled() {
		if (callback != null) {
			Log.d(TAG, "TaskCancelled");
			callback.onCancel();
		}
	}

	protected String download(Void... params) {
		Object[] objs;
		try {
			// Passing this in both roles lets the fetcher stop reading once the task is cancelled
			// and feed progress back to it.
			objs = HttpFetcher.httpGet(this, this, url);
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}

		int responseCode = (Integer) objs[0];
		byte[] bytes = (byte[]) objs[1];

		String result;
		if (responseCode != 200) {
			result = "Response code error " + responseCode;
		} else {
			failed = false;
			// Base64 lets the binary body travel as the String result; Base64.DEFAULT also inserts
			// line breaks into the encoded text.
			result = new String(Base64.encode(bytes, Base64.DEFAULT));
		}

		return result;
	}

	@Override
	public void onProgress(int progress) {
		this.publishProgress(progress);
	}

	protected void deliverResult(String result) {
		if (callback != null) {
			if (failed) {
				Log.d(TAG, "TaskError");
				callback.onError(result);
			} else {
				Log.d(TAG, "TaskFinished");
				callback.onSuccess(result);
			}
		}
	}

	protected void updateProgress(Integer... progresses) {
		if (callback != null) {
			callback.onProgress(progresses[0]);
		}
	}
}
