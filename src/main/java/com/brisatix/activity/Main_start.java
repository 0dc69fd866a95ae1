package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.update.RequestFileInfo;
import com.brisatix.forum.update.UpdateCheckTask;
import com.brisatix.forum.update.UpdateDialogFragment;
import com.brisatix.forum.update.UpdateListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obvetix.ilove.R;
import com.obvetix.ilove.chat.ActivityCallback;
import com.obvetix.ilove.chat.LinksFragment;
import com.obvetix.ilove.chat.MessageTabFragment;

/**
 * The main screen: the four tabs of MessageTabFragment, with the rank links in the sliding menu
 * behind them.
 */
public class Main_start extends BaseActivity implements ActivityCallback, UpdateListener,
		SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener {
	static final String EXTRA_TAB_INDEX = "tab_index";

	MessageTabFragment contentFragment;
	ImageView bottomIcon;
	boolean menuVisible;
	private int startTab;

	public static void start(Context context) {
		context.startActivity(buildIndexIntent(context, 0, false));
	}

	/**
	 * Opens the main screen on the given tab, reusing the one in the task; newTask for callers
	 * that are no activity or that stack screens above it.
	 */
	public static Intent buildIndexIntent(Context context, int tabIndex, boolean newTask) {
		Intent intent = new Intent(context, Main_start.class);
		intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_start);
		setBehindContentView(getLayoutInflater().inflate(R.layout.layout_sliding_menu, null));
		SlidingMenu menu = getSlidingMenu();
		menu.setSlidingEnabled(true);
		menu.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
		menu.setBehindCanvasTransformer(new MainMenuZoomInTransformer(this));
		menu.setAboveCanvasTransformer(new MainMenuZoomOutTransformer(this));
		menu.setOnOpenedListener(this);
		menu.setOnClosedListener(this);

		MainStartClickListener listener = new MainStartClickListener(this);
		findViewById(R.id.more).setOnClickListener(listener);
		findViewById(R.id.advance).setOnClickListener(listener);
		findViewById(R.id.home).setOnClickListener(listener);
		findViewById(R.id.drawer).setOnClickListener(listener);
		bottomIcon = (ImageView) findViewById(R.id.advance);

		if (savedInstanceState == null) {
			contentFragment = new MessageTabFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_content, contentFragment)
					.replace(R.id.menu_frame, new LinksFragment()).commit();
			getSupportFragmentManager().executePendingTransactions();
		} else {
			contentFragment = (MessageTabFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
		}
		startTab = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
		new UpdateCheckTask(getApplication(), this).execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// the tabs have their views from the first start on
		if (startTab >= 0) {
			showTab(startTab);
			startTab = -1;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showTab(intent.getIntExtra(EXTRA_TAB_INDEX, contentFragment.getState()));
	}

	/** Closes the menu and shows the tab. */
	void showTab(int index) {
		getSlidingMenu().showContent();
		contentFragment.showTab(index);
	}

	/** Called while the feed scrolls: the bottom icon follows the forum's column count. */
	public void refreshFragment() {
		if (contentFragment.getState() == 0) {
			if (ForumManager.getInstance(getApplication()).getColumnCount() == 1)
				bottomIcon.setImageResource(R.drawable.block_grid);
			else
				bottomIcon.setImageResource(R.drawable.block_list);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// support-v4 19.1.0 hands no result to nested fragments: the tab fragment passes it to the
		// page that asked for it
		if ((requestCode >> 16) == 0)
			super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 2222 && contentFragment != null)
			contentFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}

	@Override
	public void selectTab(int position) {
		String[] titles = getResources().getStringArray(R.array.main_tab_titles);
		setActionBarTitle(titles[position]);
		refreshFragment();
	}

	@Override
	public void refresh() {
		contentFragment.resetForum();
	}

	@Override
	public void setSwipeEnabled(boolean enabled) {
		getSlidingMenu().setSlidingEnabled(enabled);
	}

	@Override
	public Intent createIntent() {
		return buildIndexIntent(this, contentFragment.getState(), false);
	}

	@Override
	public void onOpened() {
		menuVisible = true;
	}

	@Override
	public void onClosed() {
		menuVisible = false;
	}

	@Override
	public void onUpdateAvailable(RequestFileInfo fileInfo) {
		if (fileInfo.versionCode > ForumUtils.getVersionCode(this) && !isFinishing()) {
			ForumManager.getInstance(getApplication()).setUpdateInfo(fileInfo.message);
			getSupportFragmentManager().beginTransaction()
					.add(UpdateDialogFragment.newInstance(getApplication(), fileInfo, false), "update")
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onUpdateInvalid() {
	}
}
