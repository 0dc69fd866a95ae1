package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.dialog.ProgressDialogFragment;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.ilove.provider.RequestStatus;

/**
 * Friend requests received; tapping a pending one accepts it.
 */
public class SubscriptionActivity extends BaseActivity implements LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener {
	private static final String[] PROJECTION = { "_id", "s_peer_jid", "s_name", "s_sex",
			"s_status", "s_unread", "s_extras" };
	AvatarLoader helper;
	DialogFragment progressDialog;
	private SubscriptionCursorAdapter adapter;
	private Account account;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SubscriptionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);
		account = Account.getInstance(getApplication());
		helper = new AvatarLoader(this);
		adapter = new SubscriptionCursorAdapter(this, this);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		getSupportLoaderManager().initLoader(0, null, this);
		MessageManager.getInstance(getApplication()).setSubscriptionAllRead(account);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		if (!RequestStatus.pending.toString().equals(cursor.getString(4))) {
			return;
		}
		progressDialog = ProgressDialogFragment.newInstance("请稍后");
		progressDialog.show(getSupportFragmentManager(), null);
		MessageManager.getInstance(getApplication()).decideSubscription(account, id, true,
				new SubscriptionRequestCallback(this));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, MessageProvider.subscriptionsUri(account.getUsername()),
				PROJECTION, null, null, "_id DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
