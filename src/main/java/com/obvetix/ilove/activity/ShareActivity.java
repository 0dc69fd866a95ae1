package com.obvetix.ilove.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.provider.MessageProvider;

/**
 * Picks a contact to share with, sends the shared text (ACTION_SEND) to that contact and opens
 * the chat with that contact.
 */
public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String[] PROJECTION = { "_id", "c_user", "c_name", "c_sex" };
	AvatarLoader helper;
	private ShareCursorAdapter adapter;
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		account = Account.getInstance(getApplication());
		helper = new AvatarLoader(this);
		Cursor cursor = getContentResolver().query(
				MessageProvider.contactsUri(account.getUsername()), PROJECTION,
				"c_type = ?", new String[] { "both" }, "c_sortletter");
		adapter = new ShareCursorAdapter(this, this, cursor);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		if (!TextUtils.isEmpty(text)) {
			MessageManager.getInstance(getApplication()).sendMessageExt(account, -1L,
					cursor.getString(1), text, null);
		}
		MessageListActivity.start(this, account.getBareAddress(), cursor.getString(1), -1L,
				false);
		finish();
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
