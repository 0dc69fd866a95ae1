/*
 * Shows the account's conversation threads, newest first, in a list backed by a CursorLoader on
 * MessageProvider's threads URI. A tap opens a thread, and a long-press menu deletes one.
 * onCreateView finds the views, then onActivityCreated creates account, service and the adapter
 * and starts the loader. onStart, which comes after, registers the ConversationEventListener with
 * service, and onStop removes it. The loader is created only while the account is logged in, and
 * the listener starts or destroys it as the login state changes.
 */
package com.obvetix.ilove.chat;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity2;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.MessageListActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.provider.MessageProvider;

public class ConversationListFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	static final String TAG = ILove.TAG + ConversationListFragment.class
			.getSimpleName();

	/**
	 * ConversationAdapter and this class read these columns by index (0 id, 1 peer JID, 5 peer
	 * name), so reordering them breaks those reads.
	 */
	private static final String[] projection = new String[] {
		"_id",
		"t_peer_jid",
		"t_unread_count",
		"t_last_content",
		"t_last_time",
		"t_fake_peer_name",
		"t_fake_peer_sex"
	};

	ConversationAdapter adapter;
	AvatarLoader avatarLoader;
	ConversationEventListener listener = new ConversationEventListener(this);
	ListView listView;
	private LinearLayout emptyView;

	/**
	 * Built along with the fragment, so it posts to the looper of the thread that constructs it.
	 */
	Handler handler = new Handler();
	
	Account account;
	MessageManager service;

	/**
	 * true hides the empty view and false shows it. onResume passes the network check result, so
	 * the empty view appears when that check fails.
	 */
	final void setEmptyVisible(boolean visible) {
		if (visible) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void setupList() {
		account = Account.getInstance(getActivity().getApplication());
		service = MessageManager.getInstance(getActivity().getApplication());

		adapter = new ConversationAdapter(this, getActivity());

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		startLoader();
	}

	final void startLoader() {
		if (account.isLogined()) {
			// Loader id 0 is the only one used. initLoader reuses an existing loader with that id,
			// so calling it again after a login does not restart a running one.
			getLoaderManager().initLoader(0, null, this);
		}
	}

	final void stopLoader() {
		getLoaderManager().destroyLoader(0);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
		Log.d(TAG, "onLoadFinished");
		// swapCursor leaves closing the old cursor to the loader, which owns it.
		adapter.swapCursor(data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupList();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Cursor cursor = (Cursor) adapter.getItem(info.position);
		long thread_id = cursor.getLong(0);
		String peerJid = cursor.getString(1);
		// 这里增加progress
		BaseActivity2 baseActivity = (BaseActivity2) getActivity();
		// A cancelable progress is shown first, and ConversationDeleteCallback hides it once
		// service reports back.
		baseActivity.showCancelableProgress(baseActivity, "请稍后", false, null);
		service.deleteThreadMessageAsync(account, thread_id, peerJid,
				new ConversationDeleteCallback(this));
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Cursor cursor = (Cursor) adapter.getItem(info.position);
		String alias = cursor.getString(5);
		String peerJid = cursor.getString(1);
		// The header uses column 5 when it is not null, and otherwise the decoded peer JID; the
		// menu holds a single delete item.
		menu.setHeaderTitle(alias != null ? alias : Account
				.decodeUsername(peerJid));
		menu.add(0, 1, 0, "删除该聊天");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "onCreateLoader");
		Uri uri = MessageProvider.threadsUri(account.getUsername());
		// Sorted by t_last_time DESC, which the adapter's same-day grouping expects.
		return new CursorLoader(getActivity(), uri, projection, null, null,
				"t_last_time DESC");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_list, container,
				false);
		listView = (ListView) view
				.findViewById(R.id.fragment_conversation_list_listview);
		emptyView = (LinearLayout) view
				.findViewById(R.id.layout_empty_fragment_conversation_list);
		avatarLoader = new AvatarLoader(getActivity());
		registerForContextMenu(listView);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		long tid = cursor.getLong(0);
		String peerJid = cursor.getString(1);
		// Opens the thread with the account's bare address, the peer JID and the thread id.
		MessageListActivity.start(getActivity(), account
				.getBareAddress(), peerJid, tid, false);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onCursorLoaded(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.d(TAG, "onLoaderReset");
		adapter.swapCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any exception from the network check is printed, and the empty view stays as it was.
			if (!account.checkNetworkStatus()) {
				setEmptyVisible(false);
			} else {
				setEmptyVisible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		service.addListener(listener);
	}

	@Override
	public void onStop() {
		super.onStop();
		service.removeListener(listener);
	}

}
