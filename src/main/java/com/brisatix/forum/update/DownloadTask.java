package com.brisatix.forum.update;

import android.os.AsyncTask;

/**
 * Runs initRanges off the main thread, since it may open a network connection and the database. The
 * ready downloader is then handed to the fragment on the main thread.
 */
class DownloadTask extends AsyncTask<String, Object, Void> {
	final UpdateDialogFragment fragment;

	Downloader downloader = null;
	String url = null;

	DownloadTask(UpdateDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	protected Void doDownload(String... params) {
		url = params[0];
		String filePath = params[1];
		int threadCount = Integer.parseInt(params[2]);
		if (downloader == null) {
			downloader = Downloader.getInstance(url, filePath,
					threadCount, fragment.getActivity(), fragment.progressHandler);
		}
		downloader.initRanges();
		return null;
	}

	protected void onDownloadFinished(Void result) {
		// Shows the progress from stored rows before any thread runs.
		fragment.updateProgress(downloader.getProgress());
		fragment.downloader = downloader;
		// Resumes only if the user already chose to download while setup ran.
		if(fragment.downloading){
			fragment.downloader.resume();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		return doDownload(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDownloadFinished(result);
	}
}
