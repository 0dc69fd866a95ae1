/*
 * Edits the account nickname. The field and a remaining-character counter start from Account, and
 * NicknameTextWatcher is attached only after both are set. The done menu item submits the text if
 * it is not empty. Submitting shows a progress dialog and runs SaveNicknameRunnable on a new
 * thread. onNicknameSaved and onNicknameFailed both hide the progress, and only success closes the
 * screen.
 */
package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.obvetix.ilove.background.Account;

public class SettingNicknameActivity extends BaseActivity {
	Account account;
	EditText nicknameEdit;
	TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		account = Account.getInstance(getApplication());

		setActionBarTitle("更改昵称");

		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);

		if (!StringUtils2.isEmpty(account.getNickname())) {
			nicknameEdit.setText(account.getNickname());
			nicknameEdit.setSelection(account.getNickname().length());
		}

		countText = (TextView) findViewById(R.id.total_words);
		// The remaining count starts from the stored nickname, out of the 11 that
		// NicknameTextWatcher allows: a 5-character name shows 6, and no name shows 11.
		int len = 0;
		if (!StringUtils2.isEmpty(account.getNickname())) {
			len = account.getNickname().length();
		}
		// shows how many of the 11 characters are left
		countText.setText("" + (11 - len));
		// Attached after the initial setText, so filling in the stored nickname does not go
		// through the watcher.
		nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save_text, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			saveNickname();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void saveNickname() {
		// Only an empty field is rejected; text made only of whitespace is sent as it is.
		if (nicknameEdit.getText().toString().length() <= 0) {
			ForumUtils.showToast(this, "昵称不能为空");
		} else {
			submitNickname(nicknameEdit.getText().toString());
		}
	}

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingNicknameActivity.class));
	}

	private void submitNickname(String nickname) {
		showProgress(this, "正在修改昵称", false, null);
		// The runnable is given this activity. onNicknameSaved and onNicknameFailed touch views
		// and the progress dialog, so Android requires them to be called on the main thread.
		new Thread(new SaveNicknameRunnable(this, nickname)).start();
	}

	final void onNicknameSaved() {
		hideProgress(this);
		ForumUtils.showToast(this, "昵称修改成功");
		finish();
	}

	/**
	 * Leaves the screen open with the typed text still in place, so the user can try again.
	 */
	final void onNicknameFailed() {
		hideProgress(this);
		ForumUtils.showToast(this, "昵称修改失败");
	}
}
