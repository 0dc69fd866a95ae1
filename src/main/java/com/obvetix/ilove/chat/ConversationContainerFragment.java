/*
 * Hosts either ConversationListFragment or LoginFragment in its container layout and reports page
 * start and end to MobclickAgent analytics. onStart registers a ContainerEventListener with
 * MessageManager and picks the child by Account.isLogined. While the listener is registered,
 * logout and login events are posted to handler and switch the child; onStop unregisters it.
 * onCreate must run first, because it creates handler and service, which onStart and the listener
 * use.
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

public class ConversationContainerFragment extends Fragment {
	private static final String TAG = ILove.TAG + ConversationContainerFragment.class
			.getSimpleName();

	private Fragment currentFragment;
	private MessageManager service;
	Handler handler;
	private ContainerEventListener listener = new ContainerEventListener(this);
	/**
	 * created makes setUserVisibleHint ignore calls made before onCreate, which then starts the
	 * page itself if the fragment is visible. pageStarted keeps each start paired with one end.
	 */
	boolean created = false;
	boolean pageStarted = false;

	/**
	 * Replaces only when the list is not already showing, so repeated login events keep the
	 * current instance. currentFragment starts null, so the first call replaces.
	 * commitAllowingStateLoss lets a posted switch commit even after state is saved.
	 */
	final void showConversationList() {
		if (!(currentFragment instanceof ConversationListFragment)) {
			currentFragment = new ConversationListFragment();
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_conversation_container_layout,
					currentFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Same replace rule as showConversationList, applied to the login screen.
	 */
	final void showLogin() {
		if (!(currentFragment instanceof LoginFragment)) {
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
		Log.d(TAG, "onCreate");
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
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_conversation_container_layout,
				container, false);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		service.addListener(listener);
		Account account = Account.getInstance(getActivity().getApplication());
		if (account.isLogined()) {
			showConversationList();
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
