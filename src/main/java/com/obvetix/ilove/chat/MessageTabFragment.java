package com.obvetix.ilove.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.brisatix.activity.PagerFragmentAdapter;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The main screen's four tabs (forum, messages, interaction, profile) in a pager with radio
 * buttons below; it signs in daily and refreshes on account events.
 */
public class MessageTabFragment extends Fragment {
	static final String TAG = ILove.TAG + MessageTabFragment.class.getSimpleName();

	Application application;
	ActivityCallback host;
	final Handler handler = new Handler();
	ViewPager viewPager;
	RadioButton tabForum, tabMessages, tabWolkamo, tabSettings;
	boolean requestSent;
	FunbarCheckState funbarState = FunbarCheckState.OtherChecked;
	private PagerFragmentAdapter adapter;
	private AccountEventHandler accountListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (ActivityCallback) activity;
		application = activity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountListener = new AccountEventHandler(this);
		MessageManager.getInstance(application).addListener(accountListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		tabForum = (RadioButton) view.findViewById(R.id.tab_forum);
		tabMessages = (RadioButton) view.findViewById(R.id.tab_messages);
		tabWolkamo = (RadioButton) view.findViewById(R.id.tab_wolkamo);
		tabSettings = (RadioButton) view.findViewById(R.id.tab_about);
		((RadioGroup) view.findViewById(R.id.tabs)).setOnCheckedChangeListener(new RadioCheckListener(this));
		view.findViewById(R.id.topic_commit).setOnClickListener(new TopicCommitClickListener(this));

		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(TopicListFragment.newInstance());
		pages.add(new ConversationContainerFragment());
		pages.add(new WolkamoContainerFragment());
		pages.add(ProfileFragment.newInstance());
		adapter = new PagerFragmentAdapter(getChildFragmentManager(), pages);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setOffscreenPageLimit(pages.size() - 1);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		signIn();
	}

	@Override
	public void onDestroy() {
		MessageManager.getInstance(application).removeListener(accountListener);
		super.onDestroy();
	}

	/** The daily sign-in, once a day while the forum user is logged in. */
	private void signIn() {
		ForumManager forumManager = ForumManager.getInstance(application);
		if (requestSent || !ForumManager.needCheckin() || !forumManager.isLoggedIn())
			return;
		requestSent = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", forumManager.getUser().uid);
		ForumManager.addRequest(new JsonObjectRequest(Request.Method.POST, ApiUrls.SIGN_IN_URL, params,
				new SignInResponseListener(this), new RequestErrorListener(this)));
	}

	/** The page fragment at the index, as the pager made it. */
	private Fragment page(int index) {
		Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, index);
		adapter.finishUpdate(viewPager);
		return fragment;
	}

	public void showTab(int index) {
		viewPager.setCurrentItem(index, false);
		// the pager calls no listener when the page stays the same
		new PageChangeListener(this).onPageSelected(index);
	}

	public int getState() {
		return viewPager.getCurrentItem();
	}

	/** The bottom button on the forum tab: one or two columns. */
	public void advance() {
		if (getState() == 0)
			((TopicListFragment) page(0)).toggleColumnCount();
	}

	void resetFunbarState() {
		funbarState = FunbarCheckState.OtherChecked;
	}

	/** Logged out: the account's badges and profile are drawn anew. */
	void destroyLoaders() {
		handler.post(new RefreshRunnable(accountListener));
	}

	public void resetForum() {
		((TopicListFragment) page(0)).refreshTopics(true);
	}

	void refreshBadges() {
		((ProfileFragment) page(3)).refreshBadges();
	}

	void refreshSettings() {
		if (getActivity() != null)
			getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		page(getState()).onActivityResult(requestCode, resultCode, data);
	}
}
