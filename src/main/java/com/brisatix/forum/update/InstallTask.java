/*
 * Verifies the downloaded package in the background behind a cancellable progress dialog, then
 * opens the system installer or reports the failure. verifyApk returns true when the file checks
 * out, false when it is missing or fails a check, and null when cancelled. onPostExecute and
 * onCancelled both lead to onInstallResult, which turns those three outcomes into UI changes and
 * in each case dismisses the progress dialog and pops the back stack.
 */
package com.brisatix.forum.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.dialog.ProgressCancelListener;
import com.brisatix.forum.dialog.ProgressDialogFragment;
import com.brisatix.forum.common.ToastUtils;

import java.io.File;
import java.io.IOException;

class InstallTask extends AsyncTask<Void, Object, Boolean> implements
		ProgressCancelListener {
	final UpdateDialogFragment fragment;

	private ProgressDialogFragment progressDialog;
	private String apkPath;
	private String errorMessage = null;

	InstallTask(UpdateDialogFragment fragment) {
		this.fragment = fragment;
	}

	protected Boolean verifyApk(Void... params) {
		if (!isCancelled()) {
			File file = new File(fragment.fileInfo.apkPath);
			// The stored ranges are dropped before any check, so a later download starts a fresh
			// split instead of resuming into this file.
			DownloadDao.getInstance(fragment.getActivity()).deleteByUrl(fragment.fileInfo.url);
			if (!file.exists()) {
				return false;
			} else {
				if (!isCancelled()) {
					StringBuffer error = new StringBuffer();
					// On a failed check the downloader is paused, both flags are cleared and
					// startDownload runs again; the verifier's message is kept for the toast.
					if (!ApkVerifier.verify(fragment.getActivity(), fragment.fileInfo.checksum, file, error)) {
						if (fragment.downloader != null) {
							fragment.downloader.pause();
						}
						fragment.downloading = false;
						fragment.finished = false;
						fragment.startDownload();
						errorMessage = error.toString();
						return false;
					} else {
						if (!fragment.forceUpdate) {
							ForumManager.getInstance(fragment.getActivity().getApplication()).clearUpdateInfo();
						}
						if (!isCancelled()) {
							try {
								apkPath = file.getCanonicalPath();
							} catch (IOException e) {
								e.printStackTrace();
								errorMessage = "文件打开错误，请重新下载";
								return false;
							}
							return true;
						}
					}

				}
			}
		}
		return null;
	}

	@Override
	public void onProgressCancelled(ProgressDialogFragment dialogFragment) {
		// cancel(true) may interrupt verifyApk, whose isCancelled checks between steps then make
		// it return null, and onCancelled reports the task as cancelled.
		cancel(true);
	}

	protected void onInstallResult(Boolean result) {
		if (result == null) {// 被取消
			progressDialog.dismiss();
			fragment.getFragmentManager().popBackStack();
			return;
		} else if (result == true) {
			// A VIEW intent with the package-archive type hands the file to the system installer.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + apkPath),
					"application/vnd.android.package-archive");
			fragment.startActivity(intent);
			fragment.primaryButton.setText(R.string.update_install);
			fragment.updateButton.setText(R.string.update_install);
		} else {
			if (errorMessage != null) {
				ToastUtils.showToast(fragment.getActivity(), errorMessage, "",
						Toast.LENGTH_LONG, true);
			}
			fragment.primaryButton.setText(R.string.downloadAgain);

			fragment.updateButton.setText(R.string.downloadAgain);
		}
		progressDialog.dismiss();
		fragment.getFragmentManager().popBackStack();
	}

	@Override
	protected void onPreExecute() {
		String message = "正在校验安装文件";
		progressDialog = ProgressDialogFragment.newInstance(message);
		progressDialog.setListener(this);
		progressDialog.show(fragment.getActivity().getSupportFragmentManager(),
				"tag_dialog_install_app");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return verifyApk(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		this.onInstallResult(result);
	}

	@Override
	protected void onCancelled(Boolean result) {
		this.onInstallResult(null);
	}

}
