/*
 * Hosts either WolkamoSelectFragment or LoginFragment in the same container layout the
 * conversation container uses, picked by Account.isLogined in onStart. It also reports page start
 * and end to MobclickAgent. onStart registers a WolkamoEventListener with MessageManager, whose
 * logout and login events are posted to handler to swap the child; onStop unregisters it. onCreate
 * must come first, because it creates handler and service.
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
import com.umeng.analytics.MobclickAgent;

public class WolkamoContainerFragment extends Fragment {
	private static final String TAG = ILove.TAG + "WolkamoFragmentWrapper";

	private Fragment currentFragment;
	private MessageManager service;
	Handler handler;
	private WolkamoEventListener listener = new WolkamoEventListener(this);
	/**
	 * created makes setUserVisibleHint do nothing before onCreate, which then starts the page
	 * itself if the fragment is visible. pageStarted matches each onPageStart with one onPageEnd.
	 */
	boolean created = false;
	boolean pageStarted = false;

	/**
	 * Replaces only when the select screen is not already showing. currentFragment starts null, so
	 * the first call replaces, and commitAllowingStateLoss lets a posted switch commit after state
	 * is saved.
	 */
	final void showWolkamoSelect() {
		Log.d(TAG, "showWolkamoSelect");
		if (!(currentFragment instanceof WolkamoSelectFragment)) {
			Log.d(TAG, "showWolkamoSelect replace");
			currentFragment = new WolkamoSelectFragment();
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_conversation_container_layout,
					currentFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commitAllowingStateLoss();
		}
	}

	final void showLogin() {
		Log.d(TAG, "showLogin");
		if (!(currentFragment instanceof LoginFragment)) {
			Log.d(TAG, "showLogin replace");
			currentFragment = new LoginFragment();
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_conversation_container_layout,
					currentFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		handler = new Handler();
		service = MessageManager.getInstance(getActivity().getApplication());
		created = true;
		if (getUserVisibleHint() && !pageStarted) {
			MobclickAgent.onPageStart(this.getClass().getSimpleName());
			pageStarted = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_container_layout,
				container, false);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		// Registered before the child is chosen, so any later login change triggers a switch.
		service.addListener(listener);
		Account account = Account.getInstance(getActivity().getApplication());
		if (account.isLogined()) {
			showWolkamoSelect();
		} else {
			showLogin();
		}
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		service.removeListener(listener);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (created) {
			if (isVisibleToUser && !pageStarted) {
				MobclickAgent.onPageStart(this.getClass().getSimpleName());
				pageStarted = true;
			}
			if (!isVisibleToUser && pageStarted) {
				MobclickAgent.onPageEnd(this.getClass().getSimpleName());
				pageStarted = false;
			}

		}
	}

}
