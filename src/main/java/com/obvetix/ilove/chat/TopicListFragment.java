/*
 * Shows forum topics in a staggered grid with pull-to-refresh, a radio-group filter, a paging
 * footer and an ad pager owned by the adapter. refreshTopics resets to page 1 and calls
 * loadTopics. That fills the adapter from cached topics and ads first, then starts the ad task and
 * a topic request when refreshing or when no cache is readable. loadMore uses the loading flag so
 * that only one topic request runs at a time. The load is released only in finishLoadIfDone, once
 * topicsDone and adsDone are both true. Network type, read in onResume and from
 * ConnectivityListener, sets networkOk and shows toasts about traffic-saving mode.
 */
package com.obvetix.ilove.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.activity.Main_start;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.NetworkListener;
import com.brisatix.forum.common.NetworkReceiver;
import com.brisatix.forum.common.NetworkType;
import com.brisatix.forum.common.NetworkUtils;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.TopicListCache;
import com.brisatix.forum.model.User;
import com.etsy.android.grid.StaggeredGridView;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.GetAdTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TopicListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Log tag made of the app tag plus the class's simple name, also used by AdLoadCallback.
	 */
	final static String logTag = ILove.TAG
			+ TopicListFragment.class.getSimpleName();

	public static Bitmap[] bitmaps;
	/**
	 * Ten placeholder drawable ids, indexes 0 to 9, held statically.
	 */
	public static int[] placeholderIds = new int[] { R.drawable.freegen00,
			R.drawable.freegen01, R.drawable.freegen02, R.drawable.freegen03,
			R.drawable.freegen04, R.drawable.freegen05, R.drawable.freegen06,
			R.drawable.freegen07, R.drawable.freegen08, R.drawable.freegen09,
	};

	public static TopicListFragment newInstance() {
		return new TopicListFragment();
	}

	ILove app;

	/**
	 * Topic to praise; praiseOrLoad sends nothing while this is null, and buildPraiseParams reads
	 * its mid.
	 */
	Topic praiseTopic;
	StaggeredGridView gridView;
	SwipeRefreshLayout swipeRefresh;
	TopicListAdapter adapter;
	View footerView;
	View emptyView;
	private RadioGroup filterGroup;
	private RadioButton filterDefault;
	private RadioButton filterType6;
	private RadioButton filterType7;
	private PopupWindow guidePopup;
	private View guideFirstView;
	private View guideSecondView;
	private ImageView guideImage;

	private View anchorView;
	/**
	 * Active filter code: 1 is the default and adds no filter params, while 6 and 7 match their
	 * radio buttons. It is part of both the cache key and the request params.
	 */
	private int filterType = 1;

	/**
	 * Page number used in the request params and the cache key; refreshTopics resets it to 1.
	 */
	int page = 1;
	/**
	 * Either 1 or 2; the starting value is replaced by the stored setting in onCreateView.
	 */
	int columnCount = 2;

	float pendingOffset;
	int pendingColumns;

	/**
	 * A new Timer is created on every loadMore, and RefreshTimerTask is scheduled on it once after
	 * 2000 ms.
	 */
	Timer loadTimer;
	TimerTask loadTask = null;
	/**
	 * True only until the first onCreateView, which passes it to refreshTopics.
	 */
	boolean firstLoad = true;
	/**
	 * loading is set by loadMore and cleared only by finishLoadIfDone once topicsDone and adsDone
	 * are both true.
	 */
	boolean loading = false;
	boolean topicsDone = false;
	boolean adsDone = false;

	NetworkListener networkListener;
	/**
	 * created stops setUserVisibleHint from reporting before onCreate, and pageStarted keeps
	 * analytics page start and end calls paired.
	 */
	boolean created = false;
	boolean pageStarted = false;

	/**
	 * When non-null, loadTopics uses this list in place of reading the cache key from app storage.
	 */
	TopicListCache cachedTopics = null;
	/**
	 * False with no network, or on mobile data with image loading on mobile turned off. True on
	 * wifi or when mobile image loading is enabled.
	 */
	boolean networkOk = true;

	public TopicListFragment() {
	}

	/**
	 * Picking the filter already in force returns without reloading; for example, with filterType
	 * 7, checking id_filter_7 returns. Any other id falls through to refreshTopics(true), which
	 * reads the new type from the buttons.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == filterGroup) {
			switch (checkedId) {
			case R.id.id_filter_default:
				if (filterType == 1) {
					return;
				}
				break;
			case R.id.id_filter_7:
				if (filterType == 7) {
					return;
				}
				break;
			case R.id.id_filter_6:
				if (filterType == 6) {
					return;
				}
				break;
			}
			refreshTopics(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The guide has two steps: the first tap swaps the first panel for the second, and the
		// next tap dismisses the popup.
		if (v.getId() == R.id.title_guide_link) {
			if (guideFirstView.getVisibility() == View.VISIBLE) {
				guideFirstView.setVisibility(View.GONE);
				guideSecondView.setVisibility(View.VISIBLE);
			} else {
				guidePopup.dismiss();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ILove) this.getActivity().getApplication();
		created = true;
		// The fragment may already be visible here. setUserVisibleHint skips analytics until
		// created is set, so the page start is reported here instead.
		if (getUserVisibleHint() && !pageStarted) {
			MobclickAgent.onPageStart(getClass().getSimpleName());
			pageStarted = true;
		}
		// Created here but registered with NetworkReceiver only in onResume and removed in
		// onPause.
		networkListener = new ConnectivityListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.topic_list_fragment, container,
				false);
		swipeRefresh = (SwipeRefreshLayout) v
				.findViewById(R.id.topic_list_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		filterGroup = (RadioGroup) v.findViewById(R.id.topic_filter_containers);
		filterGroup.setVisibility(View.VISIBLE);
		filterGroup.setOnCheckedChangeListener(this);
		filterDefault = (RadioButton) v.findViewById(R.id.id_filter_default);
		filterType6 = (RadioButton) v.findViewById(R.id.id_filter_6);
		filterType7 = (RadioButton) v.findViewById(R.id.id_filter_7);
		gridView = (StaggeredGridView) v.findViewById(R.id.topic_list);
		// The column count comes from the stored ForumManager setting, which toggleColumnCount
		// writes.
		columnCount = ForumManager.getInstance(this.getActivity()
				.getApplication()).getColumnCount();
		gridView.setColumnCount(columnCount);
		adapter = new TopicListAdapter(this, getActivity());
		setupFooter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
		gridView.setOnScrollListener(this);
		// Only the first view creation passes true, which disables the filters and forces a
		// network load. Later recreations pass false, so a readable cache is shown without a
		// request.
		refreshTopics(firstLoad);
		if (firstLoad)
			firstLoad = false;
		// anchorView must be set before showGuide, because the popup is shown against it.
		anchorView = v.findViewById(R.id.drawer_layout);
		boolean guide = ForumManager.consumeFirstLoad();
		if (guide) {
			showGuide();
		}
		return v;
	}

	/**
	 * The guide content is inflated again on every call, while the popup is built once and reused.
	 * Its height is the screen height minus the status bar, and it is placed below the status bar.
	 * For example, a 1920 px screen with a 75 px bar gives a 1845 px popup at y 75.
	 */
	private void showGuide() {
		View contentView = View.inflate(getActivity(),
				R.layout.topic_list_guide, null);
		guideFirstView = contentView.findViewById(R.id.guide_first_container);
		guideSecondView = contentView.findViewById(R.id.guide_second_container);
		guideImage = (ImageView) contentView.findViewById(R.id.title_guide_link);
		guideImage.setOnClickListener(this);
		if (guidePopup == null) {
			guidePopup = new PopupWindow(getActivity());
			guidePopup.setWidth(LayoutParams.MATCH_PARENT);
			guidePopup.setHeight(LayoutParams.MATCH_PARENT);
			guidePopup.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.overlay01)));
			guidePopup.setAnimationStyle(R.style.overflow_window_anim);
			guidePopup.setFocusable(true);
			guidePopup.setOutsideTouchable(false);
			guidePopup.setOnDismissListener(new PopupDismissListener(this));
		}
		guidePopup.setContentView(contentView);
		guidePopup.setHeight(ForumUtils.getScreenHeight(getActivity())
				- ForumUtils.getStatusBarHeight(getActivity()));
		guidePopup.showAtLocation(anchorView, Gravity.TOP, 0,
				ForumUtils.getStatusBarHeight(getActivity()));
		guidePopup.update();
	}

	/**
	 * The type is read from the buttons rather than the field: 7 is checked before 6, and when
	 * neither is checked it returns 1.
	 */
	private int getFilterType() {
		int type = 1;
		if (filterType7.isChecked()) {
			type = 7;
		} else if (filterType6.isChecked()) {
			type = 6;
		}
		return type;
	}

	/**
	 * Marks the ad half as done and tries to release the load. The toast is guarded because the
	 * fragment may be detached when the request fails.
	 */
	protected void onLoadError(VolleyError error) {
		adsDone = true;
		finishLoadIfDone();
		if (getActivity() != null)
			ForumUtils.showToast(this.getActivity(), "网络错误");
	}

	void handleNetworkState(NetworkType m) {
		showTrafficTip(m);
	}

	private void loadAds(boolean page) {
		GetAdTask task = new GetAdTask(new AdLoadCallback(this));
		// Runs on the thread-pool executor, so the task does not wait behind other AsyncTasks on
		// the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadTopics(int page, boolean refresh) {
		// The key uses the page and filterType fields, not the page argument.
		String key = getCacheKey();
		if (key != null && app.isReadDataCache(key)) {
			TopicListCache list = cachedTopics != null ? cachedTopics
					: (TopicListCache) app.readObject(key);
			if (list != null && list.getTopicNews() != null) {
				ArrayList<Topic> topics = list.getTopicNews();
				// Every cached topic, including top topics, gets initImagesArray before the
				// adapter receives it.
				for (Topic t : topics)
					t.initImagesArray();
				if (list.getTopTopics() != null)
					for (Topic t : list.getTopTopics())
						t.initImagesArray();
				adapter.setTopicLists(topics, list.getTopTopics());
			}
		}
		// Cached ads are shown right away, before any network ad load.
		adapter.setAds(GetAdTask.loadCache());
		// With refresh true, or with no readable cache, it goes to the network, or stops the
		// spinner with a toast when offline. Otherwise only cached data is shown and the spinner
		// stops, with a toast if offline.
		if (refresh || !app.isReadDataCache(key)) {
			if (ForumUtils.isNetworkConnected(this.getActivity())) {
				Log.v(logTag, "需要访问网络");
				loadAds(refresh);
				loadMore();
			} else {
				ForumUtils.showToast(this.getActivity(), "网络错误");
				swipeRefresh.setRefreshing(false);
			}
		} else {
			if (!ForumUtils.isNetworkConnected(this.getActivity()))
				ForumUtils.showToast(this.getActivity(), "网络错误");
			swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * For section "12", page 1 and filter 7, this gives "TopicsList_12_1_7". It returns null while
	 * no section is selected, which skips the cache read.
	 */
	final String getCacheKey() {
		ForumManager forum = ForumManager.getInstance(getActivity()
				.getApplication());
		if (forum.getSectionCurrent() == null)
			return null;
		return "TopicsList_"
				+ forum.getSectionCurrent() + "_" + page
				+ "_" + filterType;
	}

	/**
	 * Repeat calls from footer taps or idle scrolls are dropped until finishLoadIfDone clears
	 * loading.
	 */
	final void loadMore() {
		if (!loading) {
			loading = true;
			startLoadTimer();
			requestTopicList();
		}
	}

	private void startLoadTimer() {
		loadTimer = new Timer("TimerTask");
		loadTask = new RefreshTimerTask(this);
		loadTimer.schedule(loadTask, 2000);
	}

	/**
	 * Both halves must report done. Resetting them here prepares the flags for the next load,
	 * stops the spinner and re-enables the filters.
	 */
	final void finishLoadIfDone() {
		if (topicsDone && adsDone) {
			loading = false;
			topicsDone = false;
			adsDone = false;
			swipeRefresh.setRefreshing(false);
			setFilterEnabled(true);
		}
	}

	private void requestTopicList() {
		ForumManager forum = ForumManager.getInstance(this.getActivity()
				.getApplication());
		// With no current section, it fetches the section instead and sends no topic request.
		if (forum.getSectionCurrent() == null) {
			forum.fetchSection();
		} else if (ForumManager.checkLoginAndNetwork(false)) {
			Map<String, String> params = buildTopicParams();
			// Method 1 is Volley's POST, sent with the form params built below.
			JsonObjectRequest request = new JsonObjectRequest(1,
					ApiUrls.TOPIC_NEW_URL, params,
					createTopicListener(),
					createErrorListener());
			ForumManager.addRequest(request);
		}
	}

	/**
	 * Enables or disables every child of the filter group, so the filter cannot change while a
	 * refresh is loading.
	 */
	private void setFilterEnabled(boolean enabled) {
		for (int i = 0; i < filterGroup.getChildCount(); i++) {
			filterGroup.getChildAt(i).setEnabled(enabled);
		}
	}

	/**
	 * For example, a logged-in user with filter 6 sends section_id, uid, sex (if non-empty),
	 * action=filter, type=6 and page. With filter 1, action and type are left out.
	 */
	private Map<String, String> buildTopicParams() {
		ForumManager forum = ForumManager.getInstance(getActivity()
				.getApplication());
		Map<String, String> params = new HashMap<String, String>();
		params.put("section_id", forum.getSectionCurrent());
		if (forum.loggedIn) {
			params.put("uid", forum.getUser().uid);
			if (!StringUtils2.isEmpty(forum.getUser().sex)) {
				params.put("sex", forum.getUser().sex);
			}
		}
		if (filterType != 1) {
			params.put("action", "filter");
			params.put("type", "" + filterType);
		}
		params.put("page", "" + page);
		Log.v("TAGD", "params" + params.toString());
		return params;
	}

	// 数据请求的监听器
	private Response.Listener<JSONObject> createTopicListener() {
		return new TopicListResponseListener(this);
	}

	private void setupFooter() {
		// Inflated with gridView as parent but not attached, so it gets matching layout params
		// before addFooterView.
		footerView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.topic_list_footer, gridView, false);
		gridView.addFooterView(footerView);
		footerView.setOnClickListener(new FooterClickListener2(this));
	}

	protected Response.ErrorListener createErrorListener() {
		return new TopicErrorListener(this);
	}

	protected Response.ErrorListener createPraiseErrorListener() {
		return new PraiseErrorListener(this);
	}

	public void scrollToTop() {
		// Moves the selection only when the adapter has items.
		if (adapter.getCount() > 0)
			gridView.setSelection(0);
	}

	public void refreshTopics(boolean animating) {
		// Does nothing until onCreateView has assigned these views.
		if (swipeRefresh != null && filterType7 != null && filterType6 != null) {
			filterType = getFilterType();
			if (!swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(true);
			}
			if (animating) {
				setFilterEnabled(false);
			}
			page = 1;
			// Any refresh starts again from page 1.
			loadTopics(page, animating);
			ForumManager.getInstance(this.getActivity().getApplication())
					.fetchSection();
			// Puts the footer back if it was removed, because onScrollStateChanged loads more only
			// while a footer is present.
			if (gridView.getFooterViewsCount() == 0) {
				gridView.addFooterView(footerView);
			}
			gridView.setSelection(0);
		}
	}

	public void toggleColumnCount() {
		// Switches 2 to 1, and any other value to 2. The choice is stored so the next onCreateView
		// restores it.
		if (columnCount == 2) {
			columnCount = 1;
		} else {
			columnCount = 2;
		}
		gridView.setColumnCount(columnCount);
		ForumManager.getInstance(this.getActivity().getApplication())
				.setColumnCount(columnCount);
	}

	final void praiseOrLoad() {
		// Sends the praise request and shows the host's loading view only when the login and
		// network check passes and a topic is set. The cast needs a Main_start host.
		if (ForumManager.checkLoginAndNetwork(true) && praiseTopic != null) {
			ForumManager.addRequest(new JsonObjectRequest(1,
					ApiUrls.TOPIC_PRAISE_URL, buildPraiseParams(),
					createPraiseListener(), createPraiseErrorListener()));
			((Main_start) getActivity()).showLoading(getActivity(), null);
		}
	}

	private Map<String, String> buildPraiseParams() {
		User user = ForumManager.getInstance(getActivity().getApplication())
				.getUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", praiseTopic.mid);
		params.put("uid", "" + user.uid);
		params.put("action", "praise");
		return params;
	}

	// 点赞
	// 数据请求的监听器
	private Response.Listener<JSONObject> createPraiseListener() {
		return new PraiseResponseListener(this);
	}

	// 获得跳转帖子详情之后的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early when the result carries no data. A position of -1 means the extra was
		// missing, and then nothing is updated.
		if (data == null) {
			return;
		}
		Topic itopic = data
				.getParcelableExtra("net.qihoo.forum.activity.topicinfo");
		int postion = data.getIntExtra("net.qihoo.forum.activity.topicPostion", -1);
		if (postion == -1 || itopic == null || adapter == null) {
			return;
		}
		adapter.updateTopicCounts(itopic, postion);
	}

	private void showTrafficTip(NetworkType m) {
		// Examples: no network sets false. With mobile image loading on, mobile data sets true and
		// shows a toast. With it off, a toast appears only when the wifi state differs from
		// networkOk, such as wifi after mobile.
		if (m == NetworkType.noneNet) {
			networkOk = false;
		} else if (ForumManager
				.getInstance(this.getActivity().getApplication())
				.isLoadImgOnMobile()) {
			networkOk = true;
			if (!(NetworkType.wifi.equals(m))) {
				ToastUtils.showToast(this.getActivity(), "您已关闭省流量模式",
						null, 1, false);
			}
		} else {
			boolean v = NetworkType.wifi.equals(m);
			if (v != networkOk) {
				if (NetworkType.wifi.equals(m)) {
					ToastUtils.showToast(this.getActivity(), "连接至WiFi，可浏览大图",
							null, 1, false);
				} else {
					ToastUtils.showToast(this.getActivity(),
							"发现您正在使用流量，已切换为省流量模式（可在设置中关闭）",
							null, 1, false);
				}
			}
			networkOk = v;
		}
	}

	@Override
	public void onResume() {
		// Checks the current network first, since changes made while paused were not received.
		showTrafficTip(NetworkUtils.getNetworkType(getActivity()));
		// Registered here and removed in onPause, so the listener only gets events while the
		// fragment is resumed.
		NetworkReceiver.register(getActivity());
		NetworkReceiver.addListener(networkListener);
		// The adapter creates adsPager, which may not exist yet, so it is checked for null in both
		// places.
		if (adapter.adsPager != null)
			adapter.adsPager.startAutoScroll();
		super.onResume();
	}

	@Override
	public void onPause() {
		NetworkReceiver.unregister(getActivity());
		NetworkReceiver.removeListener(networkListener);
		if (adapter.adsPager != null)
			adapter.adsPager.stopAutoScroll();
		super.onPause();
	}

	@Override
	public void onRefresh() {
		refreshTopics(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current page under "currentid".
		outState.putInt("currentid", page);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Reached the last item with the footer still shown: load the next page
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& gridView.getFooterViewsCount() > 0) {
				loadMore();
			}
			break;
		// Touch scrolls and flings both call the host's refreshFragment, which needs a Main_start
		// host.
		case SCROLL_STATE_TOUCH_SCROLL:
		case SCROLL_STATE_FLING:
			((Main_start)getActivity()).refreshFragment();
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreate, visibility changes are ignored, and onCreate reports the start itself.
		// pageStarted makes sure each start gets exactly one end.
		if (created) {
			if (isVisibleToUser && !pageStarted) {
				MobclickAgent.onPageStart(getClass().getSimpleName());
				pageStarted = true;
			}
			if (!isVisibleToUser && pageStarted) {
				MobclickAgent.onPageEnd(getClass().getSimpleName());
				pageStarted = false;
			}
		}
	}
}
