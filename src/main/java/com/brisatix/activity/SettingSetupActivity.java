package com.brisatix.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.update.RequestFileInfo;
import com.brisatix.forum.update.UpdateDialogFragment;
import com.brisatix.forum.update.UpdateCheckListener;
import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;

/**
 * Settings home: gesture lock, password, network saving, notifications, feedback, about, the
 * manual update check, the pending update and logout.
 */
public class SettingSetupActivity extends BaseActivity implements UpdateCheckListener, ConfirmDialogListener {

	static final String CHECK_FRAGMENT_TAG = "update_check";
	static final String CHECK_PROGRESS_TAG = "update_check_progress";

	Application application;
	ForumManager appPrefs;
	/**
	 * The update that the cached update info describes, or null.
	 */
	RequestFileInfo pendingUpdate;
	private SettingRefreshTask accountListener = new SettingRefreshTask(this);

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingSetupActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_setup);
		application = getApplication();
		appPrefs = ForumManager.getInstance(application);
		SettingClickListener listener = new SettingClickListener(this);
		int[] rows = { R.id.gesture_set_layout, R.id.change_password_layout, R.id.network_saving_layout,
				R.id.feedback_layout, R.id.about_layout, R.id.log_out_button, R.id.update_layout,
				R.id.notify_layout, R.id.update_notify_layout };
		for (int id : rows) {
			findViewById(id).setOnClickListener(listener);
		}
		if (appPrefs.getUpdateInfo() != null) {
			pendingUpdate = new RequestFileInfo(true, appPrefs.getUpdateInfo());
		}
		MessageManager.getInstance(application).addListener(accountListener);
		// The download notification opens this screen with the update being downloaded.
		RequestFileInfo downloading = getIntent().getParcelableExtra("update_fileinfo");
		if (downloading != null && savedInstanceState == null) {
			UpdateDialogFragment.newInstance(application, downloading, true)
					.show(getSupportFragmentManager(), UpdateDialogFragment.TAG);
		}
	}

	@Override
	protected void onDestroy() {
		MessageManager.getInstance(application).removeListener(accountListener);
		super.onDestroy();
	}

	/**
	 * Fetches the update descriptor in a retained UpdateCheckFragment behind a cancelable
	 * progress dialog.
	 */
	void checkForUpdate() {
		FragmentManager fm = getSupportFragmentManager();
		ProgressDialogFragment.newInstance("软件版本检测中").show(fm, CHECK_PROGRESS_TAG);
		UpdateCheckFragment fragment = (UpdateCheckFragment) fm.findFragmentByTag(CHECK_FRAGMENT_TAG);
		if (fragment == null) {
			fm.beginTransaction().add(UpdateCheckFragment.newInstance(), CHECK_FRAGMENT_TAG).commit();
		} else {
			fragment.startDownload();
		}
	}

	void cancelCheckUpdate() {
		UpdateCheckFragment fragment = (UpdateCheckFragment) getSupportFragmentManager()
				.findFragmentByTag(CHECK_FRAGMENT_TAG);
		if (fragment != null) {
			fragment.cancelDownload();
		}
	}

	/**
	 * Closes the progress dialog and drops the check fragment.
	 */
	private void endCheck() {
		FragmentManager fm = getSupportFragmentManager();
		DialogFragment progress = (DialogFragment) fm.findFragmentByTag(CHECK_PROGRESS_TAG);
		if (progress != null) {
			progress.dismissAllowingStateLoss();
		}
		UpdateCheckFragment fragment = (UpdateCheckFragment) fm.findFragmentByTag(CHECK_FRAGMENT_TAG);
		if (fragment != null) {
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onNewVersion(RequestFileInfo fileInfo) {
		endCheck();
		if (!fileInfo.valid) {
			ForumUtils.showToast(this, fileInfo.message);
			return;
		}
		runOnUiThread(new SyncTimeRunnable(this));
		if (fileInfo.versionCode > ForumUtils.getVersionCode(this)) {
			appPrefs.setUpdateInfo(fileInfo.message);
			pendingUpdate = fileInfo;
			getSupportFragmentManager().beginTransaction()
					.add(UpdateDialogFragment.newInstance(application, fileInfo, false), UpdateDialogFragment.TAG)
					.commitAllowingStateLoss();
		} else {
			ForumUtils.showToast(this, "已是最新版本");
		}
	}

	@Override
	public void onCheckStart() {
	}

	@Override
	public void onCheckStop() {
		endCheck();
	}

	void showConfirmDialog(int type) {
		ConfirmDialogFragment.newInstance(type, "确定要退出当前账号吗？", "退出", "取消")
				.show(getSupportFragmentManager(), "confirm_logout");
	}

	@Override
	public void onPositive(ConfirmDialogFragment dialog, int dialogType) {
		if (dialogType == 1) {
			logout();
		}
	}

	@Override
	public void onNegative(ConfirmDialogFragment dialog, int dialogType) {
	}

	/**
	 * Logs the chat account and the forum out, then shows the login screen. Also run when the
	 * account is logged out elsewhere.
	 */
	void logout() {
		Account account = Account.getInstance(application);
		if (account != null) {
			account.logout();
		}
		appPrefs.logout();
		LoginActivity.start(this, null);
		finish();
	}
}
