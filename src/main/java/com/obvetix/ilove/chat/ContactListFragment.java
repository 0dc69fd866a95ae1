/*
 * Hosts either the contact list or a login redirect as a child fragment in one container. On each
 * start it picks one by the account's login state. While it is started, its listener is registered
 * with the MessageManager, and account events post to the handler that call showContactList or
 * showLogin. Both methods check the type of currentFragment first, so repeated events don't
 * rebuild a child that is already shown. The showSubscribe flag is read from the arguments, with a
 * default of true, and passed on to the ContactsFragment.
 */
package com.obvetix.ilove.chat;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;

public class ContactListFragment extends Fragment {

	/**
	 * Package-private so the account listener can post to it; it is created in onCreate, before
	 * onStart registers that listener.
	 */
	Handler handler;
	private static final String TAG = ILove.TAG + ContactListFragment.class.getSimpleName();

	private MessageManager messageManager;

	private boolean showSubscribe;

	private ContactListAccountListener accountListener = new ContactListAccountListener(this);

	private Fragment currentFragment;

	final void showContactList() {
		Log.d(TAG, "showContactList");

		if (!(currentFragment instanceof ContactsFragment)) {
			Log.d(TAG, "showContactList replace");
			currentFragment = new ContactsFragment();
			Bundle b = new Bundle();
			b.putBoolean("extra_show_subscribe", showSubscribe);
			currentFragment.setArguments(b);

			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.container, currentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Allowing state loss lets a posted swap go through even after the state has been
			// saved; the swap may then be missing after a restore.
			ft.commitAllowingStateLoss();
		}
	}

	final void showLogin() {
		Log.d(TAG, "showLogin");

		if (!(currentFragment instanceof RedirectFragment)) {
			Log.d(TAG, "showLogin replace");
			currentFragment = new RedirectFragment();
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.container, currentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-argument Handler binds to the looper of the thread running onCreate, so posted
		// swaps run there.
		handler = new Handler();
		messageManager = MessageManager.getInstance(getActivity().getApplication());

		final Bundle bundle = getArguments();
		if (bundle == null) {
			showSubscribe = true;
		} else {
			showSubscribe = bundle.getBoolean("extra_show_subscribe", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_container, container, false);

		return view;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();

		// Registered here and removed in onStop, so no account event reaches the fragment while it
		// is stopped.
		messageManager.addListener(accountListener);

		// Checked on every start because the login state may have changed while the fragment was
		// stopped.
		if (Account.getInstance(getActivity().getApplication()).isLogined()) {
			showContactList();
		} else {
			showLogin();
		}
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();

		messageManager.removeListener(accountListener);
	}
}
