package com.obvetix.ilove.chat;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.forum.view.SideBar;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.model.Contact2;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.ilove.send.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.jivesoftware.smack.packet.RosterPacket;

public class ContactsFragment extends Fragment implements
		LoaderCallbacks, OnItemClickListener {

	static final String TAG = ILove.TAG + ContactsFragment.class.getSimpleName();

	private static final String[] CONTACT_COLUMNS = {
			"_id", "c_user",
			"c_name", "c_sortletter",
			"c_sex", "c_vip",
			"c_devices" };

	private static final String[] UNREAD_COLUMNS = {
			"_id", "s_unread" };

	ContactsAdapter adapter;

	Account account;
	MessageManager messageManager;
	AvatarLoader avatarLoader;

	ListView listView;
	private TextView letterHint;
	private SideBar sideBar;
	private View headerView;
	private TextView unreadView;
	private boolean showSubscribe;

	private ContactsAccountListener accountListener = new ContactsAccountListener(
			this);

	private void loadFinished(Cursor cursor) {
		// Collects the distinct sort letters; the sorted copy is not kept.
		HashSet<String> letters = new HashSet<String>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			letters.add(cursor.getString(3));
			cursor.moveToNext();
		}

		cursor.moveToFirst();

		Collections.sort(new ArrayList<String>(letters), new LetterComparator(this));
	}

	private void setupHeader(LayoutInflater inflater) {
		headerView = inflater.inflate(R.layout.layout_gem_order, listView, false);

		unreadView = (TextView) headerView.findViewById(R.id.unread);

		headerView.findViewById(R.id.subscribe)
				.setOnClickListener(new SubscribeClickListener(this));

		headerView.findViewById(R.id.online).setOnClickListener(new OnlineClickListener(this));

		// An empty header keeps list positions shifted by one in either case.
		if (showSubscribe) {
			listView.addHeaderView(headerView);
		} else {
			listView.addHeaderView(new View(getActivity()));
		}
	}

	private void setupList() {

		account = Account.getInstance(getActivity().getApplication());
		messageManager = MessageManager.getInstance(getActivity().getApplication());
		adapter = new ContactsAdapter(this, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		initLoaders();
	}

	final void initLoaders() {

		if (Account.getInstance(getActivity().getApplication()).isLogined()) {
			getLoaderManager().initLoader(0, null, this);
			getLoaderManager().initLoader(1, null, this);
		}
	}

	final void destroyLoaders() {
		getLoaderManager().destroyLoader(1);
		getLoaderManager().destroyLoader(0);
	}

	public void loadFinished(Loader<Cursor> loader, Cursor data) {

		Log.v(TAG, "onloaderFinished");

		if (loader.getId() == 0) {
			loadFinished(data);
			adapter.swapCursor(data);

		} else {

			int unread = 0;

			while (data.moveToNext()) {
				final int count = data.getInt(1);

				if (count == 1) {
					unread++;
				}
			}

			if (unread > 0) {
				unreadView.setVisibility(View.VISIBLE);
			} else {
				unreadView.setVisibility(View.GONE);
			}

		}

		Log.v("TAG", "onLoadFinished");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupList();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Log.v(TAG, "onCreate loader");

		CursorLoader cl;

		if (id == 0) {
			final Uri uri = MessageProvider.contactsUri(account.getUsername());
			final String[] args = new String[] { RosterPacket.ItemType.both.toString() };

			cl = new CursorLoader(getActivity(), uri, CONTACT_COLUMNS,
					"c_type = ?", args,
					"c_sortletter ASC");
		} else {
			final Uri uri = MessageProvider.subscriptionsUri(account.getUsername());

			cl = new CursorLoader(getActivity(), uri, UNREAD_COLUMNS, null, null,
					"_id DESC");
		}

		return cl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_contacts, container, false);

		final Bundle bundle = getArguments();
		if (bundle != null) {
			showSubscribe = bundle.getBoolean("extra_show_subscribe", true);
		} else {
			showSubscribe = true;
		}

		avatarLoader = new AvatarLoader(getActivity());

		listView = (ListView) view.findViewById(R.id.list_contacts);
		letterHint = (TextView) view.findViewById(R.id.letter_hint);
		sideBar = (SideBar) view.findViewById(R.id.side_bar);
		sideBar.setTextView(letterHint);
		sideBar.setOnTouchingLetterChangedListener(new ContactsLetterListener(this));

		setupHeader(inflater);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (position != 0) {
			final FragmentActivity activity = getActivity();

			if (activity instanceof ResultCallback) {
				final Cursor cursor = (Cursor) adapter.getItem(position - 1);
				final Contact2 c = new Contact2();
				c.jid = cursor.getString(1);
				c.nickName = cursor.getString(2);
				c.sex = cursor.getString(4);
				((ResultCallback) activity).onResult(c);
			} else {
				Log.e(TAG, activity.getClass() + " not IContactClick instance.");
			}
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadFinished(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.v(TAG, "onLoaderReset");
		adapter.swapCursor(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		messageManager.addListener(accountListener);
	}

	@Override
	public void onStop() {
		super.onStop();

		messageManager.removeListener(accountListener);
	}
}
