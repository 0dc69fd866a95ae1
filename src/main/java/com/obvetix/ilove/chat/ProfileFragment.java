/*
 * Builds the profile screen: avatar with a blurred banner, name, sign, level and tag badges, meili
 * and coin counts, album, gifts and labels. It also holds entries that open message, topic, reply,
 * invite, mission, pay and web pages. onCreate creates the main-thread handler. onCreateView then
 * binds the views and starts two asynchronous loads: GetYunbiMeiliTask through
 * ProfileDataCallback, and RefreshTask on a plain thread that posts label views back through the
 * handler. onStart redraws views and badges, onStop sets stopped so refreshBadges does nothing,
 * and onResume rebinds gifts and labels. The created and pageStarted flags pair the MobclickAgent
 * page start and end calls with visibility.
 */
package com.obvetix.ilove.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.activity.DailyMissionActivity;
import com.brisatix.activity.SettingDeviceActivity;
import com.brisatix.activity.SettingInviteActivity;
import com.brisatix.activity.SettingPersonalActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.activity.MessageListActivity;
import com.brisatix.forum.activity.PersonalReplyActivity;
import com.brisatix.forum.activity.PersonalTopicActivity;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.FastBlur;
import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.ilove.activity.WebViewActivity;
import com.obvetix.ilove.activity.WebViewPayActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.ExtraAttributes;
import com.obvetix.ilove.cache.GetYunbiMeiliTask;
import com.obvetix.ilove.view.AlbumView;
import com.obvetix.ilove.view.FlowLayout;
import com.obvetix.ilove.view.GiftsView;
import com.umeng.analytics.MobclickAgent;

public class ProfileFragment extends Fragment implements View.OnClickListener {
	private static final String logTag = ILove.TAG + "SettingFragment";

	public static ProfileFragment newInstance() {
		return new ProfileFragment();
	}
	
	View messageEntry;
	View inviteEntry;
	View personalEntry;
	View accountEntry;
	View topicEntry;
	View myTopicsEntry;
	View replyEntry;
	LinearLayout badgeContainer;
	LinearLayout missionEntry;

	ImageView avatar;
	TextView nameText;
	TextView signText;
	ImageView genderIcon;
	ImageView messageBadge;
	ImageView noticeBadge;

	TextView meiliText;
	TextView coinText;

	/**
	 * Filled both by onResume and by PostRefreshRunnable after RefreshTask finishes.
	 */
	FlowLayout tagFlow;
	/**
	 * Created on the main thread in onCreate; RefreshTask posts through it to get its results back
	 * onto that thread.
	 */
	Handler handler;
	/**
	 * density and screenWidth are set in onCreateView and size the blurred banner in
	 * setBlurredBackground.
	 */
	private float density;
	private int screenWidth;
	
	/**
	 * Starts true, so refreshBadges returns early until the first onStart.
	 */
	boolean stopped = true;
	
	private AlbumView albumView;
	private GiftsView giftsView;
	
	@SuppressLint("NewApi")
	private void setBlurredBackground(Bitmap bkgImage) {
		// Crop a band from the middle of the image matching 120dp at screen width
		int width = screenWidth;
		int fixHeight = (int)(density * 120);
		int sourceWidth = bkgImage.getWidth();
		// The band is scaled from the screen into source pixels. With density 2, screenWidth 720
		// and a 200×200 source: fixHeight = 240, actualHeight = 240·200/720 = 66, and the crop
		// starts at y = 100 − 33 = 67. The crop requires actualHeight to fit within the source
		// height.
		int actualHeight = fixHeight * sourceWidth / width;
		Bitmap scaledImage = Bitmap.createBitmap(bkgImage,
				0, bkgImage.getHeight() / 2 - actualHeight / 2,
				bkgImage.getWidth(), actualHeight);
		
		Bitmap blurredImage = FastBlur.blur(scaledImage, 20, false);
		
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			personalEntry.setBackgroundDrawable(new BitmapDrawable(getResources(), blurredImage));
		} else {
			personalEntry.setBackground(new BitmapDrawable(getResources(), blurredImage));
		}
		personalEntry.setAlpha(0.8f);
	}

	Account account;
	/**
	 * A plain thread is used because RefreshTask blocks inside fetchAll until it finishes or times
	 * out.
	 */
	private void startRefreshThread() {
		if (account.isLogined()) {
			RefreshTask task = new RefreshTask(this);
			Thread thread = new Thread(task);
			thread.start();
		}
	}

	final void openLogin() {
		LoginActivity.start(getActivity(), null);
	}

	/**
	 * Stays null until ProfileDataCallback succeeds; refreshViews draws level icons only once it
	 * is set.
	 */
	String[] profileInfo = null;
	private void loadProfile() {
		if (account.isLogined()) {
			GetYunbiMeiliTask task = new GetYunbiMeiliTask(new ProfileDataCallback(this), account.getBareAddress());
			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// queuing on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
					, new Void[0]);
		}
	}
	
	/**
	 * Redraws the header from the current login state. The bitmap chosen here feeds
	 * setBlurredBackground at the end.
	 */
	private void refreshViews() {
		Bitmap avatarBitmap = null;
		ForumManager forumManager = ForumManager.getInstance(getActivity().getApplication());
		
		if (account.isLogined()) {
			if (account.getAvatar() != null) {
				avatarBitmap = ForumUtils.decodeByteArray(account.getAvatar());
				avatar.setImageBitmap(avatarBitmap);
			} else {
				String sex = account.getSex();
				if (sex != null && sex.equals("F")) {
					avatar.setImageResource(R.drawable.forum_contact_oval_female);
					// Without stored avatar bytes, the ImageView shows a gendered oval while the
					// blurred banner uses the launcher icon.
					avatarBitmap = loadDefaultAvatar();
				} else {
					avatar.setImageResource(R.drawable.forum_contact_oval_male);
					avatarBitmap = loadDefaultAvatar();
				}
			}

			nameText.setText(account.getNickname());
			signText.setText(account.getLabel());
			genderIcon.setVisibility(View.VISIBLE);
			genderIcon.setImageResource(ForumUtils.getGenderAvatarRes(account.getSex()));
			badgeContainer.setVisibility(View.VISIBLE);
			
			badgeContainer.removeAllViews();
			
			if (profileInfo != null) {
				ForumUtils.addLevelIcons(getActivity(), badgeContainer
						, profileInfo[2], profileInfo[3], profileInfo[4], profileInfo[5]);
			}
			
			ForumUtils.addTagIcons(getActivity(), badgeContainer, account.isVip(), account.getDevices());
			
			// The counts are written only when the coin view exists and ForumManager has a user;
			// otherwise the texts are left as they were.
			if (coinText == null || forumManager.getUser() == null) {
				
			} else {
				String coinLabel = getString(R.string.resource_brisatix_coins);
				String meiliLabel = getString(R.string.resource_brisatix_meilis);
				meiliText.setText(meiliLabel + " " + forumManager.getUser().meilis);
				coinText.setText(coinLabel + " " + forumManager.getUser().coin_total);
			}
		} else {
			avatar.setImageBitmap(null);
			nameText.setText("点击登录");
			signText.setText(null);
			genderIcon.setVisibility(View.GONE);
			badgeContainer.setVisibility(View.GONE);
			
			if (coinText == null || forumManager == null) {
				
			} else {
				meiliText.setText(R.string.resource_brisatix_meilis);
				coinText.setText(R.string.resource_brisatix_coins);
			}
			avatarBitmap = loadDefaultAvatar();
		}
		
		// Covers a failed decode of the stored avatar bytes, so setBlurredBackground is not handed
		// that null.
		if (avatarBitmap == null) {
			avatarBitmap = loadDefaultAvatar();
		}
		setBlurredBackground(avatarBitmap);
	}

	/**
	 * Decodes the launcher icon at roughly 200 px wide or less. Bounds are read first, then the
	 * sample size is doubled until width / sampleSize ≤ 200. For a 512 px icon: 512 → 256 → 128,
	 * giving sampleSize 4.
	 */
	private Bitmap loadDefaultAvatar() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher, options);
		
		int targetWidth = 200;
		int width = options.outWidth;
		int sampleSize = 1;
		while ((float) width / sampleSize > targetWidth) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher, options);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 30 and 31 are the request codes ProfileAlbumListener uses. On success the album is
		// rebound so the changes show.
		switch (requestCode) {
		case 30:
		case 31: {
			if (resultCode == Activity.RESULT_OK) {
				ProfileAlbumListener callback = new ProfileAlbumListener(this);
				albumView.bind(account, account.getBareAddress(), true, false, callback);
			}
			break;
		}
		default: {
			super.onActivityResult(requestCode, resultCode, data);
		}
		}
	}

	@Override
	public void onClick(View v) {
		// Forum entries check ForumManager login, while account entries check Account login. This
		// local account shadows the field.
		ForumManager forumManager = ForumManager.getInstance(getActivity().getApplication());
		Account account = Account.getInstance(getActivity().getApplication());
		
		switch (v.getId()) {
		case R.id.settings_message_entry: {
			if (forumManager.isLoggedIn()) {
				MessageListActivity.launch(getActivity());
			} else {
				openLogin();
			}
			
			break;
		}
		case R.id.settings_share: {
			if (account.isLogined()) {
				SettingInviteActivity.launch(getActivity());
			} else {
				openLogin();
			}
			
			break;
		}
		case R.id.settings_daily_missions: {
			if (forumManager.isLoggedIn()) {
				DailyMissionActivity.start((android.content.Context) getActivity());
			} else {
				openLogin();
			}
			
			break;
		}
		case R.id.setting_replies: {
			if (forumManager.isLoggedIn()) {
				PersonalReplyActivity.launch(getActivity());
			} else {
				openLogin();
			}
			
			break;
		}
		case R.id.settings_user_entry: {
			if (account.isLogined()) {
				SettingPersonalActivity.launch(getActivity());
			} else {
				openLogin();
			}
			
			break;	
		}
		case R.id.setting_personal_entry: {
			if (account.isLogined()) {
				SettingPersonalActivity.launch(getActivity());
			} else {
				openLogin();
			}
			break;
		}
		case R.id.setting_topic_entry: {
			if (forumManager.isLoggedIn()) {
				PersonalTopicActivity.launchUserTopics(getActivity(), null);
			} else {
				openLogin();
			}
			break;
		}
		case R.id.setting_favorite_entry: {
			if (forumManager.isLoggedIn()) {
				PersonalTopicActivity.launchFavorites(getActivity());
			} else {
				openLogin();
			}
			break;
		}
		// The ad and device entries open without a login check.
		case R.id.setting_ad_entry: {
			String title = getString(R.string.resource_ad);
			WebViewActivity.launch(getActivity(), title, ILove.serverUrl("http://ads.example/ADPlatfrom"), false);
			break;
		}
		case R.id.settings_daily_missions_devices: {
			SettingDeviceActivity.launch(getActivity());
			break;
		}
		case R.id.setting_trade_entry: {
			if (account.isLogined()) {
				String title = getString(R.string.resource_pay);
				WebViewPayActivity.launchPay(getActivity(), title, ApiUrls.TRADE_PAY_URL, true);
			} else {
				openLogin();
			}
			break;
		}
		case R.id.setting_gift_exchange: {
			if (account.isLogined()) {
				String title = getString(R.string.resource_exchange_gift);
				WebViewPayActivity.launchPay(getActivity(), title, ApiUrls.EXCHANGE_GIFT_LIST_URL, true);
			} else {
				openLogin();
			}
			break;
		}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setUserVisibleHint can run before onCreate, so created gates page tracking until now. If
		// the page is already visible, tracking starts here.
		created = true;
		if (getUserVisibleHint() && !pageStarted) {
			MobclickAgent.onPageStart(getClass().getSimpleName());
			pageStarted = true;
		}
		// Must exist before onCreateView starts RefreshTask, which posts through it.
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_chat_configure, container, false);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;

		messageEntry = view.findViewById(R.id.settings_message_entry);
		inviteEntry = view.findViewById(R.id.settings_share);
		personalEntry = view.findViewById(R.id.settings_user_entry);
		accountEntry = view.findViewById(R.id.setting_personal_entry);
		topicEntry = view.findViewById(R.id.setting_topic_entry);
		myTopicsEntry = view.findViewById(R.id.setting_favorite_entry);
		replyEntry = view.findViewById(R.id.setting_replies);
		messageBadge = (ImageView)view.findViewById(R.id.settings_message_badge);
		noticeBadge = (ImageView)view.findViewById(R.id.setting_reply_badge);
		badgeContainer = (LinearLayout)view.findViewById(R.id.settings_level_container);
		tagFlow = (FlowLayout)view.findViewById(R.id.settings_labels);
		missionEntry = (LinearLayout)view.findViewById(R.id.settings_daily_missions);
		missionEntry.setOnClickListener(this);
		
		messageEntry.setOnClickListener(this);
		inviteEntry.setOnClickListener(this);
		personalEntry.setOnClickListener(this);
		accountEntry.setOnClickListener(this);
		topicEntry.setOnClickListener(this);
		myTopicsEntry.setOnClickListener(this);
		replyEntry.setOnClickListener(this);

		view.findViewById(R.id.setting_ad_entry).setOnClickListener(this);
		view.findViewById(R.id.setting_trade_entry).setOnClickListener(this);
		view.findViewById(R.id.settings_daily_missions_devices).setOnClickListener(this);
		View forumEntry = view.findViewById(R.id.setting_gift_exchange);
		
		forumEntry.setOnClickListener(this);
		
		avatar = (ImageView)view.findViewById(R.id.settings_avatar);
		nameText = (TextView)view.findViewById(R.id.settings_name);
		signText = (TextView)view.findViewById(R.id.settings_sign);
		genderIcon = (ImageView)view.findViewById(R.id.settings_gender);
		meiliText = (TextView)view.findViewById(R.id.settings_meilis);
		coinText = (TextView)view.findViewById(R.id.settings_coins);

		albumView = (AlbumView)view.findViewById(R.id.setting_album_list_container);
		// The account field is assigned only here, so onResume, onStart and refreshBadges depend
		// on onCreateView having run first.
		account = Account.getInstance(getActivity().getApplication());
		ProfileAlbumListener callback = new ProfileAlbumListener(this);
		
		albumView.bind(account, account.getBareAddress(), true, false, callback);
		
		giftsView = (GiftsView)view.findViewById(R.id.setting_gift_container);
		
		giftsView.bind(account, account.getBareAddress(), true, null, false);
		
		// Both loads start after the views and account are set, since their callbacks write into
		// badgeContainer and tagFlow.
		loadProfile();
		startRefreshThread();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Labels cached in ExtraAttributes are shown at once; RefreshTask may redraw them after
		// its fetch completes.
		if (account.isLogined()) {
			giftsView.bind(account, account.getBareAddress(), true, null, false);
			ExtraAttributes attrs = ExtraAttributes.getInstance(account.getBareAddress());
			if (attrs != null) {
				ForumUtils.addLabelViews(getActivity(), tagFlow, attrs);
			}
		} else {
			// When logged out, the labels are cleared and the gifts view shows its empty state.
			tagFlow.removeAllViews();
			
			giftsView.setEmptyState(true);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		stopped = false;
		refreshViews();
		refreshBadges();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
	}
	
	/**
	 * Public so it can be called from outside. It returns early while the fragment is detached or
	 * stopped, and when logged out it hides both badges and the gift header.
	 */
	public void refreshBadges() {
		if (getActivity() == null) {
			return;
		}
		if (stopped) {
			return;
		}
		if (account == null || !account.isLogined()) {
			giftsView.setHeaderVisible(false);
			messageBadge.setVisibility(View.INVISIBLE);
			noticeBadge.setVisibility(View.INVISIBLE);
			return;
		}
		
		ForumManager forumManager = ForumManager.getInstance(getActivity().getApplication());
		
		// Each badge follows its ForumManager flag, and the gift header follows isGiftEnabled.
		if (messageBadge != null) {
			if (forumManager.isPrivateMessageEnabled()) {
				messageBadge.setVisibility(View.VISIBLE);
			} else {
				messageBadge.setVisibility(View.INVISIBLE);
			}
		}
		if (noticeBadge != null) {
			if (forumManager.isReplyEnabled()) {
				noticeBadge.setVisibility(View.VISIBLE);
			} else {
				noticeBadge.setVisibility(View.INVISIBLE);
			}
		}
		giftsView.setHeaderVisible(forumManager.isGiftEnabled());
	}
	
	/**
	 * created becomes true in onCreate; pageStarted records whether a page start is still open, so
	 * each start gets exactly one end.
	 */
	boolean created = false;
	boolean pageStarted = false;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreate only the superclass call runs, and onCreate later catches up on a
		// visible page.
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
