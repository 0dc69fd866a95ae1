/*
 * Shows an available update and drives its download and install. Building the dialog deletes
 * stored ranges if the package file is gone and starts a DownloadTask, which prepares the shared
 * Downloader, sets the starting progress through updateProgress and hands the downloader back,
 * resuming it when downloading is already set. Download threads post progress to progressHandler;
 * once progress reaches 100, the finished flag turns the main button into install, which runs
 * InstallTask. In force-update mode only the single-button layout is shown, and dismissing also
 * finishes the host activity.
 */
package com.brisatix.forum.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatix.forum.R;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;

import java.io.File;

public class UpdateDialogFragment extends DialogFragment implements
		View.OnClickListener, ConfirmDialogListener {
	public static final String TAG = ILove.TAG + UpdateDialogFragment.class.getSimpleName();

	Button primaryButton;
	private Button cancelButton;
	Button updateButton;
	private TextView titleView;
	private TextView sizeView;
	private TextView hintView;
	private TextView versionView;
	public ProgressBar progressBar;
	private TextView percentView;
	private LinearLayout forceLayout;
	private LinearLayout normalLayout;
	private ConfirmDialogFragment confirmDialog;

	/**
	 * Passed to the Downloader as the target of the threads' progress messages.
	 */
	ProgressHandler progressHandler = new ProgressHandler(this);
	RequestFileInfo fileInfo;
	boolean forceUpdate;
	Downloader downloader;
	/**
	 * finished and downloading are also read or set by DownloadTask and InstallTask; together they
	 * choose what the buttons do in onClick.
	 */
	boolean finished = false;
	boolean downloading = false;

	public static UpdateDialogFragment newInstance(Application app, RequestFileInfo info, boolean downloading) {
		UpdateDialogFragment fragment = new UpdateDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("update_fileinfo", info);
		// Whether this version forces an update is decided here from the installed app's version
		// code and is stored with the info.
		args.putBoolean("force_update", info.isForceUpdateVersion(ForumUtils.getVersionCode(app)));
		args.putBoolean("downloading", downloading);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		fileInfo = args.getParcelable("update_fileinfo");
		forceUpdate = args.getBoolean("force_update");
		downloading = args.getBoolean("downloading");
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		// Without file info no dialog is built and null is returned.
		if (fileInfo != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View root = inflater.inflate(R.layout.dialog_update, null);
			titleView = (TextView) root.findViewById(R.id.tv_technology_upgratetitle);
			sizeView = (TextView) root.findViewById(R.id.tv_technology_upgratecontent);
			hintView = (TextView) root.findViewById(R.id.tv_technology_upgrateforcehint);
			versionView = (TextView) root.findViewById(R.id.tv_technology_version);
			progressBar = (ProgressBar) root.findViewById(R.id.pb_progress);
			percentView = (TextView) root.findViewById(R.id.tv_percentage);
			primaryButton = (Button) root.findViewById(R.id.bt_forceupgrade);
			cancelButton = (Button) root.findViewById(R.id.bt_cancel);
			updateButton = (Button) root.findViewById(R.id.bt_update);

			titleView.setText(fileInfo.versionName);
			sizeView.setText(fileInfo.description);
			versionView.setText(fileInfo.size);
			forceLayout = (LinearLayout) root.findViewById(R.id.ll_forceupgrade);
			normalLayout = (LinearLayout) root.findViewById(R.id.ll_normalupgrade);
			if (forceUpdate) {
				forceLayout.setVisibility(View.VISIBLE);
				normalLayout.setVisibility(View.GONE);
				hintView.setVisibility(View.VISIBLE);
				primaryButton.setOnClickListener(this);
			} else {
				forceLayout.setVisibility(View.GONE);
				normalLayout.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(this);
				updateButton.setOnClickListener(this);
			}

			// Stale rows go first, so that an initRanges run by the task started next finds no
			// record and prepares a new file instead of resuming into a missing one.
			cleanupRecord();
			startDownload();

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setView(root);
			dialog = builder.create();
			dialog.setOnKeyListener(new BackKeyListener(this));
			dialog.setCanceledOnTouchOutside(false);
			// With cancel and outside touch disabled, Back reaches BackKeyListener, which stops
			// the download before dismissing.
			dialog.setCancelable(false);

			if (downloading) {
				// 自动开始下载
				checkNetworkAndStart();
			}
		}
		return dialog;
	}

	private void cleanupRecord(){
		if(!new File(fileInfo.apkPath).exists()){
			DownloadDao.getInstance(getActivity()).deleteByUrl(fileInfo.url);
		}
	}

	final void startDownload() {
		// The third argument is the thread count, so the whole file is fetched as one range.
		new DownloadTask(this)
				.execute(fileInfo.url, fileInfo.apkPath, "1");
	}

	/**
	 * Without a network only a toast is shown; on Wi-Fi the download begins; otherwise a confirm
	 * dialog with purpose 1 targets this fragment, and its onPositive begins the download.
	 */
	private void checkNetworkAndStart() {
		if (!ForumUtils.isNetworkConnected(getActivity().getApplication())) {
			ToastUtils.showToast(getActivity(), "请连接网络后再尝试", "",
					Toast.LENGTH_LONG, true);
		} else {
			if (ForumUtils.isWifiConnected(getActivity())) {
				beginDownloading();
			} else {
				if (confirmDialog == null) {

					confirmDialog = ConfirmDialogFragment.newInstance(1,
							"发现您未连接wifi网络，是否继续更新？", "继续", "取消");
				}
				confirmDialog.setTargetFragment(this, 1);
				confirmDialog.show(getFragmentManager(), null);
			}
		}
	}

	private void beginDownloading() {
		// Set before resuming so that, if the downloader is not ready yet, DownloadTask resumes it
		// itself when it finishes.
		downloading = true;
		if (forceUpdate) {
			primaryButton.setText(R.string.update_background_download);
		} else {
			updateButton.setText(R.string.update_background_download_short);
			cancelButton.setText(R.string.stop_download);
		}
		if (downloader != null) {
			downloader.resume();
		}
	}

	final void stopDownload() {
		downloading = false;
		if (downloader != null) {
			// State 3 makes the threads stop after their current chunk; release then drops the
			// shared instance so a later getInstance builds a new one.
			downloader.pause();
			downloader.release();
		}
		dismiss();
	}

	private void verifyAndInstall() {
		InstallTask task = new InstallTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void updateProgress(int progress) {
		// For example, 99 only moves the bar; 100 also marks the download finished and switches
		// the buttons to install.
		if (progress >= 100) {
			finished = true;
			primaryButton.setText(R.string.update_install);
			updateButton.setText(R.string.update_install);
			percentView.setText("100%");
		}
		progressBar.setProgress(progress);
		percentView.setText(progress + "%");
	}

	@Override
	public void onPositive(ConfirmDialogFragment dialog, int purpose) {
		switch (purpose) {
		case 1:
			beginDownloading();
			break;
		}
	}

	@Override
	public void onNegative(ConfirmDialogFragment dialog, int purpose) {
		switch (purpose) {
		case 1:
			// Forgetting the dialog makes the next network check build a new one.
			confirmDialog = null;
			break;
		}
	}

	@Override
	public void dismiss() {
		if (forceUpdate) {
			getActivity().finish();
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_forceupgrade:
			// A finished download is verified and installed; a running one is handed to
			// UpdateService and the dialog closed; otherwise the network check starts it.
			if (finished) {
				primaryButton.setEnabled(false);
				verifyAndInstall();
				primaryButton.setEnabled(true);
			} else if (downloading){
				downloading = false;
				UpdateService.start(getActivity(), fileInfo);
				dismiss();
			} else{
				checkNetworkAndStart();
			}
			break;
		case R.id.bt_cancel:
			stopDownload();
			break;
		// Same three cases as the force-update button, for the normal layout.
		case R.id.bt_update:
			if (finished) {
				updateButton.setEnabled(false);
				verifyAndInstall();
				updateButton.setEnabled(true);
			} else if (downloading){
				downloading = false;
				UpdateService.start(getActivity(), fileInfo);
				dismiss();
			} else{
				checkNetworkAndStart();
			}
			break;
		}

	}
}
