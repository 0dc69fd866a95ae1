/*
 * Shows one chat thread with a single peer and lets the user send text, voice, images, gifts and
 * interaction requests to it. Messages come from a CursorLoader whose URI carries a row limit;
 * pageIndex and loadedCount set that limit, and handleLoadFinished decides how each new cursor is
 * swapped into the adapter and where the list scrolls. Scrolling to the top raises the limit and
 * restarts the loader, and other reloads are compared row by row with the previous cursor. Dialog
 * fragments, found again by the tag "dialog" plus their id, call back into this activity to resend
 * messages or to start an interaction. A chat listener is registered in onStart and removed in
 * onStop.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.activity.Main_start;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.activity.TopicsDetailActivity;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ContactQuery;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.PausableHandler;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.dialog.ListDialogFragment;
import com.brisatix.forum.dialog.ListDialogListener;
import com.brisatix.forum.dialog.OkDialogFragment;
import com.brisatix.forum.dialog.OkListener;
import com.brisatix.forum.model.Contact;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.audio.AudioRouter;
import com.obvetix.ilove.audio.RecordListener;
import com.obvetix.ilove.audio.RecordTask;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.ChatListener;
import com.obvetix.ilove.background.Direction;
import com.obvetix.ilove.background.Interaction;
import com.obvetix.ilove.background.InteractionState;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.background.NotificationHelper;
import com.obvetix.ilove.cache.AvailableGiftTask;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.SendGiftTask;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.image.ImageLoader;
import com.obvetix.ilove.model.MessageAttachment;
import com.obvetix.ilove.provider.MessageCursor;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.ilove.view.AvailableGiftView;
import com.obvetix.ilove.view.GiftSelectListener;

import java.io.File;
import java.util.List;
import java.util.Timer;

import org.jivesoftware.smack.util.StringUtils;

public class MessageListActivity extends BaseActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener, OkListener,
		ConfirmDialogListener, ListDialogListener, RecordListener,
		GiftSelectListener {

	static final String LOG_TAG = ILove.TAG
			+ MessageListActivity.class.getSimpleName();
	/**
	 * Projection for the message query; column 0 is _id, which handleLoadFinished reads to match
	 * rows between two cursors.
	 */
	private static final String[] messageColumns = { "_id",
			"m_from_jid", "m_to_jid", "m_type",
			"m_detail", "m_time", "m_status",
			"m_extra", "m_unread" };

	long lastId = -1L;
	/**
	 * While true, sendGift does nothing and onGiftSelected leaves the pay button as it is.
	 */
	boolean sendingGift = false;

	/**
	 * Row id to resend once the resend dialog is confirmed; -1 means none, and confirming then
	 * does nothing.
	 */
	int resendId = -1;

	/**
	 * Dialog ids, also used as fragment tags in the form "dialog" plus the id.
	 */
	private static final int DIALOG_RESEND = 1;
	private static final int DIALOG_INTERACTION = 2;
	private static final int DIALOG_DEVICE_SELECT = 3;
	private static final int DIALOG_NO_TIP = 4;

	/**
	 * Page size; each scroll to the top raises the query limit by this many rows.
	 */
	private static final int MESSAGES_PER_PAGE = 20;
	private int screenWidth;
	String contactJid;
	private long threadId;
	MessageManager messageService;
	Account account;

	private InputMethodManager inputMethodManager; // 软键盘管理

	private EditText inputEdit; // 输入框
	Button talkButton; // 按住说话按钮
	Button sendButton; // 发送按钮

	private ImageView modeToggle; // 语音文字模式切换按钮

	ImageLoader thumbnailLoader;

	ListView messageList;
	MessageListAdapter messageAdapter;
	private View headerView;

	View extraButton;
	View extraPanel;
	private View imageButton;
	private View interactionButton;
	private View tradeImageButton;
	private View giftButton;

	//互动面板
	private View interactionPanel;
	private View acceptButton;
	private View waitingView;
	private TextView statusText;

	private AvailableGiftView giftView;
	LinearLayout giftPanel;
	TextView coinText;
	private TextView rechargeText;
	private ImageView payButton;
	LinearLayout payProgress;

	//录音
	ViewGroup recordLayout; 
	ImageView recordIcon;
	TextView recordText;
	RecordTask voiceRecorder; //录音控制
	AudioRouter voicePlayer; //音频控制

	private PausableHandler voiceHelper; //线程管理
	
	Contact contact;
	AvatarLoader chatHelper;

	float density;

	private int pageIndex = 0;

	/**
	 * Rows that page 0 holds: set from the first load and raised as new rows arrive, so the limit
	 * pageIndex * 20 + loadedCount keeps every row already shown.
	 */
	private int loadedCount = -1;
	/**
	 * Set to true once a query returns fewer rows than its limit, which means no older rows
	 * remain; from then on scrolling to the top no longer pages.
	 */
	private boolean canLoadMore = false;
	/**
	 * Starts true so that no scroll can page before the first load arrives; it stays true through
	 * a paging restart so that handleLoadFinished takes the paging branch.
	 */
	private boolean isLoading = true;
	private boolean initialLoad = true;
	/**
	 * Flips after a reload that found new rows, so the next non-paging reload skips the row count
	 * and only flips it back.
	 */
	private boolean ascending = true;
	
	private DeviceKind selectedDevice;
	
	public static Intent newIntent(Context context, String username, String peerJid){
		Intent intent = new Intent(context, MessageListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("extra_account_jid", username);
		intent.putExtra("extra_peer_jid", peerJid);
		return intent;
	}
	/**
	 * Starts the main screen's intent and this chat together, with the chat on top, so that
	 * leaving the chat lands on the main screen.
	 */
	public static void start(final Context context, final String username,
			final String peerJid, final long threadId,
			final boolean sendInteraction) {
		Intent itemIntent = Main_start.buildIndexIntent(context,
				1, true);
		Intent intent = new Intent(context, MessageListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("extra_account_jid", username);
		intent.putExtra("extra_peer_jid", peerJid);
		intent.putExtra("extra_thread_id", threadId);
		intent.putExtra("extra_send_interaction", sendInteraction);
		context.startActivities(new Intent[] { itemIntent, intent });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		voiceHelper = new MessageListHandler(this);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;
		thumbnailLoader = new ImageLoader(this, screenWidth / 2);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		messageService = MessageManager.getInstance(getApplication());
		account = Account.getInstance(getApplication());
		chatHelper = new AvatarLoader(this);
		
		Intent intent = getIntent();
		contactJid = intent.getStringExtra("extra_peer_jid");
		threadId = intent.getLongExtra("extra_thread_id", -1);

		// The extras must name the account that is signed in. If they don't, the screen finishes
		// before any view is set up, and the return is needed because initViews has not run.
		String accountJid = intent.getStringExtra("extra_account_jid");
		if (!account.getBareAddress().equals(accountJid)) {
			Log.e(LOG_TAG, "账号jid不符 " + accountJid + "!=" + account.getBareAddress());
			finish();
			return;
		}

		// Runs before initViews, which is fine because requestInteraction uses only the account
		// and activity starts or toasts.
		if (intent.getBooleanExtra("extra_send_interaction", false)) {
			requestInteraction();
		}

		// initViews must come before bindListeners, which uses modeToggle and talkButton as
		// initViews assigns them.
		initViews();
		bindListeners();

		getSupportLoaderManager().initLoader(0, null, this);

		contact = ContactQuery.findContact(getApplication(), contactJid);
		if (contact != null) {
			if (!StringUtils.isNullOrEmpty(contact.nickName))
				setTitleText(contact.nickName);
		} else {
			// With no stored contact, the title changes only when the peer's name part decodes to
			// null or empty, which is shown as customer service.
			String name = Account.decodeUsername(contactJid);
			if (name == null || name.isEmpty()) {
				setTitle(R.string.customer_service);
			}
		}
		// With no contact found, the male background is used.
		if(contact != null && contact.sex.equalsIgnoreCase("F")) 
			findViewById(R.id.accept_interaction).setBackgroundResource(R.drawable.button_female_normal2);
		else
			findViewById(R.id.accept_interaction).setBackgroundResource(R.drawable.button_male_normal2);

		// Comes last because it touches the input views and requests the soft keyboard.
		setInputMode(InputMode.textMode);
	}

	@Override
	public void onItemSelected(DialogFragment dialog, String item, int position) {
		// These strings match the second array passed to ListDialogFragment for
		// DIALOG_DEVICE_SELECT; any other item is ignored.
		String[] items = { getResources().getString(R.string.devices_2),
				getResources().getString(R.string.devices_other),
				getResources().getString(R.string.devices_my) };
		if (item.equals(items[0])) {
			selectedDevice = DeviceKind.TWO_DEVICES;
		} else if (item.equals(items[1])) {
			selectedDevice = DeviceKind.OTHER_DEVICE;
		} else if (item.equals(items[2])) {
			selectedDevice = DeviceKind.MY_DEVICE;
		} else {
			return;
		}
		// While the hint for this device kind is still on, the hint dialog is shown first, and its
		// OK button turns the hint off and then starts the interaction.
		if (ForumManager.getInstance(getApplication()).getDeviceHint(selectedDevice)) {
			showDialogFor(DIALOG_NO_TIP);
		} else {
			startInteraction();
		}
	}

	@Override
	public void onOkClicked(DialogFragment dialog, int dialogId) {
		dialog.dismiss();
		switch (dialogId) {
		case DIALOG_NO_TIP:
			// Cancelling the hint dialog does nothing, so the hint stays on and no interaction
			// starts.
			ForumManager.getInstance(getApplication()).setDeviceHint(selectedDevice, false);
			startInteraction();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancelled(DialogFragment dialog, int dialogId) {
	}

	@Override
	public void onPositive(ConfirmDialogFragment dialog, int dialogId) {
		switch (dialogId) {
		case DIALOG_RESEND:
			Log.v(LOG_TAG, "重发消息");
			if (resendId != -1) {
				messageService.sendMessageInSqlAsync(account, resendId);
				resendId = -1;
			}
			break;
		case DIALOG_INTERACTION: 
			InteractionPreActivity.start(this, CallAction.start, contactJid, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNegative(ConfirmDialogFragment dialog, int dialogId) {
	}

	@Override
	public void onGiftSelected(Gift currentItem) {
		// The pay button is enabled only when a gift is chosen and no gift send is in flight.
		if (!sendingGift) {
			if (currentItem != null) {
				payButton.setEnabled(true);
				payButton.setImageResource(R.drawable.sendgift_pay_selector);
			} else {
				payButton.setEnabled(false);
				payButton.setImageResource(R.drawable.sendgift_pay_disabled);
			}
		}
	}

	private void toggleExtraPanel() {
		if (extraPanel.getVisibility() == View.VISIBLE) {
			extraPanel.setVisibility(View.GONE);
		} else {
			extraPanel.setVisibility(View.VISIBLE);
			ForumUtils.hideKeyboard(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_mode_toggle:
			extraPanel.setVisibility(View.GONE);
			// The visibility of the input box tells which mode is active, so the toggle switches
			// to the other mode.
			if (inputEdit.getVisibility() == View.VISIBLE) {
				setInputMode(InputMode.voiceMode);
			} else {
				setInputMode(InputMode.textMode);
			}
			break;
		case R.id.send:
			sendText();
			break;
		case R.id.extra_button:
			toggleExtraPanel();
			break;
		case R.id.extra_image:
			pickImages();
			break;
		case R.id.extra_interaction:
			requestInteraction();
			break;
		case R.id.extra_trade_image:
			openTradeImage();
			break;
		case R.id.extra_gift:
			showGiftPanel();
			break;
		case R.id.camera_button:
			PickImagesActivity.launch(this, contactJid);
			break;
		case R.id.give_up_interaction:
			// Giving up first declines the incoming interaction and then terminates it with the
			// give-up text as the reason.
			messageService.decideIncomingInteraction(account, false, null);
			String text = getResources().getString(R.string.interaction_give_up);
			messageService.terminateInteraction(account, text);
			break;
		case R.id.accept_interaction:
			InteractionPreActivity.start(this, CallAction.accept, null, account.getPendingInteraction().getAddress());
			break;
		case R.id.i_am_there:
			InteractionActivity.start(this, contactJid);
			break;
		case R.id.pay_coin_more:
			WebViewPayActivity.launchPay(this, getString(R.string.pay_title), ApiUrls.RECHARGE_URL, true);
			break;
		case R.id.pay_coin:
            sendGift();
            break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void bindListeners(){
		modeToggle.setOnClickListener(this);
		
		talkButton.setOnTouchListener(new VoiceRecordTouchListener(this));
	}

	private void pickImages() {
		PickImagesActivity.launch(MessageListActivity.this, contactJid);
	}

	private void startInteraction() {
		InteractionPreActivity.start(this, CallAction.start, contactJid, null);
	}

	private void openTradeImage() {
		TradeImagePreActivity.launch(this, contactJid);
	}

	private void showGiftPanel() {
		giftPanel.setVisibility(View.VISIBLE);

		ForumManager forum = ForumManager.getInstance(getApplication());

		// The balance shown is the cached user's coin_total string, which sendGift lowers before
		// the server answers.
		coinText.setText(forum.getUser().coin_total);
		// Gifts are loaded only once per view. The local cache is read only when giftsStale is
		// false; if that yields null, AvailableGiftTask is run with GiftListCallback as its
		// callback.
		if (giftView.getAllGifts() == null) {
			List<Gift> gifts = null;
			if (!TopicsDetailActivity.giftsStale)
				gifts = AvailableGiftTask.loadCachedGifts();
			if (gifts == null) {
				new AvailableGiftTask(new GiftListCallback(MessageListActivity.this), true).execute();
			} else {
				setGifts(gifts);
			}
		}
	}

	private void sendGift() {
		if (!sendingGift) {
			if (giftView.getSelectGift() != null) {
				Gift gift = giftView.getSelectGift();
				ForumManager forum = ForumManager.getInstance(getApplication());

				// coin_total is a string parsed as a float. For example, a balance of "100" and a
				// price of 30 pass this check and become "70.0" locally.
				if (Float.parseFloat(forum.getUser().coin_total) < gift.price) {
					ToastUtils.showToast(this, "您的云币不够哦", "", 0, true);
				} else {
					// Setting the flag and showing the progress view before the task runs blocks a
					// second tap from sending the gift twice.
					sendingGift = true;
					payProgress.setVisibility(View.VISIBLE);
					float newCoin = Float.parseFloat(forum.getUser().coin_total) - gift.price;
					forum.getUser().coin_total = Float.toString(newCoin);
					new SendGiftTask(new GiftSendCallback(
							MessageListActivity.this, gift), true, contactJid, gift.giftId)
							.execute();
				}
			}
		}
	}

	private void initViews() {
		findViewById(R.id.camera_button).setOnClickListener(this);
		messageList = (ListView) findViewById(R.id.messages_list);
		// The header is added before setAdapter, which older ListView versions require. It takes
		// list position 0, so every setSelection position counts it.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.list_item_load_more, messageList, false);
		messageList.addHeaderView(headerView);
		messageAdapter = new MessageListAdapter(this, this);
		messageList.setAdapter(messageAdapter);
		messageList.setOnScrollListener(this);

		extraPanel = findViewById(R.id.extra_panel);

		imageButton = findViewById(R.id.extra_image);
		imageButton.setOnClickListener(this);
		interactionButton = findViewById(R.id.extra_interaction);
		interactionButton.setOnClickListener(this);
		tradeImageButton = findViewById(R.id.extra_trade_image);
		tradeImageButton.setOnClickListener(this);
		giftButton = findViewById(R.id.extra_gift);
		giftButton.setOnClickListener(this);

		extraButton = findViewById(R.id.extra_button);
		extraButton.setOnClickListener(this);
		
		interactionPanel = findViewById(R.id.interaction_panel);
		acceptButton = findViewById(R.id.interaction_decide_layout);
		waitingView = findViewById(R.id.interaction_wait_layout);
		statusText = (TextView) findViewById(R.id.interaction_status);
		findViewById(R.id.accept_interaction).setOnClickListener(this);
		findViewById(R.id.give_up_interaction).setOnClickListener(this);
		findViewById(R.id.i_am_there).setOnClickListener(this);

		// 发送按钮
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(this);

		// 语音文字模式切换按钮
		modeToggle = (ImageView) findViewById(R.id.input_mode_toggle);
		// 按住说话按钮,默认不显示,点击语音按钮后显示
		talkButton = (Button) findViewById(R.id.talk);
		recordLayout = (ViewGroup)findViewById(R.id.record_hint_layout);
		recordIcon = (ImageView)findViewById(R.id.record_hint_icon);
		recordText = (TextView)findViewById(R.id.record_hint_text);

		// 文字输入框
		inputEdit = (EditText) findViewById(R.id.text_message);
		inputEdit.addTextChangedListener(new MessageInputWatcher(this));
		inputEdit.setOnClickListener(new HidePanelClickListener(this));
		messageList.setOnTouchListener(new CloseOnTouchListener(this));
		
		giftView = (AvailableGiftView) findViewById(R.id.gift_view);
		giftPanel = (LinearLayout) findViewById(R.id.gift_panel);
		coinText = (TextView) findViewById(R.id.price_coin);
		rechargeText = (TextView) findViewById(R.id.pay_coin_more);
		rechargeText.setText(Html.fromHtml("<u>充值</u>"));
		payButton = (ImageView) findViewById(R.id.pay_coin);
		rechargeText.setOnClickListener(MessageListActivity.this);
		payButton.setOnClickListener(this);
		payProgress = (LinearLayout)findViewById(R.id.fpl_pay_progress);
		findViewById(R.id.back).setOnClickListener(this);
	}


	@Override
	public void onBackPressed() {
		// Back closes the gift panel first, then the extra panel, and only then leaves the screen.
		if (giftPanel.getVisibility() == View.VISIBLE) {
			giftPanel.setVisibility(View.GONE);
		} else if (extraPanel.getVisibility() == View.VISIBLE) {
			extraPanel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request code 1 closes this chat as well; other codes go to the base
		// class.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.d(LOG_TAG, "onCreateLoader");
		String jidName = StringUtils.parseName(contactJid);
		String jidDomain = StringUtils.parseServer(contactJid);
		// The first query asks for one page. Later queries ask for pageIndex pages plus
		// loadedCount. For example, with loadedCount 20 and pageIndex 1 the limit is 40.
		int limit = pageIndex == 0 && loadedCount == -1 ? MESSAGES_PER_PAGE
				: pageIndex * MESSAGES_PER_PAGE + loadedCount;
		Uri messageUri = MessageProvider.messagesUri(account.getUsername(),
				jidName, jidDomain, limit);
		// The newest rows come first, so the limit keeps the most recent messages.
		return new CursorLoader(this, messageUri, messageColumns, null, null,
				"m_time DESC, _id DESC");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 第一次加载完成后开始监听滑动事件
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getFirstVisiblePosition() == 0 && !canLoadMore
				&& !isLoading) {
			// 滑动到顶部
			isLoading = true;
			// The limit is built into the URI only in onCreateLoader, so the loader must be
			// restarted to fetch the larger page.
			pageIndex++;
			getSupportLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		handleLoadFinished(loader, (Cursor) cursor);
	}

	public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		Log.d(LOG_TAG, "onLoadFinished");
		// A new thumbnail loader is made on each delivery.
		thumbnailLoader = new ImageLoader(MessageListActivity.this,
				screenWidth / 2);

		// Fewer rows than the limit means the history is exhausted, so paging stops and the header
		// spinner is hidden.
		if ((initialLoad && cursor.getCount() < MESSAGES_PER_PAGE)
				|| (!initialLoad && cursor.getCount() < pageIndex
						* MESSAGES_PER_PAGE + loadedCount)) {
			canLoadMore = true;
			setHeaderProgressVisible(false);
		}

		if (pageIndex == 0 && initialLoad) {

			// Position count is the last row because the header sits at position 0.
			messageList.setSelection(cursor.getCount());
			loadedCount = cursor.getCount();
			initialLoad = false;

			Cursor oldCur = new MessageCursor(cursor);
			messageAdapter.swapCursor(oldCur);

		} else if (isLoading) {

			Cursor oldCur = new MessageCursor(cursor);
			messageAdapter.swapCursor(oldCur);

			// The previous limit was (pageIndex - 1) * 20 + loadedCount, so this position equals
			// the number of rows this page added. For example, 40 rows, pageIndex 1 and
			// loadedCount 20 select position 20.
			messageList.setSelection(cursor.getCount() - (pageIndex - 1)
					* MESSAGES_PER_PAGE - loadedCount);

		} else {

			Cursor newCur = new MessageCursor(cursor);

			if (ascending) {

				Cursor oldCur = messageAdapter.getCursor();
				// This walks the new cursor back from its last row until it reaches the row whose
				// _id is the old cursor's last _id. Each step is a row that did not exist before.
				// For example, two new messages give cnt 2. If no match is found, the walk stops
				// at the first row with cnt equal to count - 1.
				if (oldCur.moveToLast() && newCur.moveToLast()) {

					String stopId = oldCur.getString(0);
					int cnt = 0;
					while (!newCur.getString(0).equalsIgnoreCase(stopId)) {
						if (!newCur.moveToPrevious()) {
							break;
						}
						cnt++;
					}

					// Counting the new rows into loadedCount keeps them inside the limit that
					// later pages ask for.
					loadedCount += cnt;

					if (cnt != 0) {
						ascending = !ascending;
					}

					messageAdapter.swapCursor(newCur);

				} else if (oldCur.getCount() == 0 && newCur.getCount() != 0) {

					// When the old cursor was empty, the whole new cursor counts as the first
					// page.
					loadedCount = newCur.getCount();
					messageAdapter.swapCursor(newCur);

				} else {

					messageAdapter.swapCursor(newCur);
				}

			} else {
				ascending = !ascending;
				messageAdapter.swapCursor(newCur);
				Log.v(LOG_TAG, "发送或接收新消息");
			}

			// With more than one row, the list scrolls to the end only when the last row is one the
			// user sent.
			if (newCur.getCount() > 1) {
				if (isSentItemType(messageAdapter.getItemViewType(newCur
						.getCount() - 1))) {
					messageList.setSelection(cursor.getCount() - 1);
					Log.v(LOG_TAG, "发送消息");
				} else {
					Log.v(LOG_TAG, "收到好友消息");
				}
			}

		}
		// Cleared after every delivery, which lets the next scroll to the top start a page.
		isLoading = false;
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.d(LOG_TAG, "onLoaderReset");
		// Drops the adapter's cursor when the loader's data is no longer valid.
		messageAdapter.swapCursor(null);
	}
	
	/**
	 * Adapter view types of the rows the user sent. A new last row of one of these types scrolls
	 * the list to the bottom.
	 */
	final boolean isSentItemType(int typeId) {
		return typeId == 1
				|| typeId == 9
				|| typeId == 5
				|| typeId == 7
				|| typeId == 3;
	}
	
	private void setHeaderProgressVisible(boolean visible) {
		// The spinner inside the header row is shown or hidden to mark whether older pages can
		// still load.
		headerView.findViewById(R.id.loadmore_progress).setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}

	private void setInputMode(InputMode mode) {
		switch (mode) {
		// Voice mode hides the text box and the keyboard and leaves room for the extra button.
		case voiceMode:
			modeToggle.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
			talkButton.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
			sendButton.setVisibility(View.INVISIBLE);
			extraButton.setVisibility(View.VISIBLE);
			hideKeyboard();
			break;
		case textMode:
			modeToggle.setImageResource(R.drawable.chatting_setmode_msg_btn);
			talkButton.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			// In text mode the send button replaces the extra button only while there is text, and
			// the extra panel is closed then.
			if (inputEdit.getText().length() > 0) {
				sendButton.setVisibility(View.VISIBLE);
				extraButton.setVisibility(View.INVISIBLE);
				extraPanel.setVisibility(View.GONE);
			} else {
				sendButton.setVisibility(View.INVISIBLE);
				extraButton.setVisibility(View.VISIBLE);
			}
			showKeyboard();
			break;
		}
	}
	
	final void showDialogFor(int id) {
		String tag = "dialog" + id;
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		// A fragment already held under the same tag is reused, and it is shown only if it is not
		// added yet, so repeated calls do not stack dialogs.
		if (dialog == null) {
			switch (id) {
			case DIALOG_RESEND:
				dialog = ConfirmDialogFragment.newInstance(DIALOG_RESEND,
						"重发该消息？", "确认", "取消");
				break;
			case DIALOG_INTERACTION:
	            dialog = ConfirmDialogFragment.newInstance(DIALOG_INTERACTION, "是否发送互动请求", "确认发送", "暂不发送");
	            break;
			case DIALOG_DEVICE_SELECT:
				dialog = ListDialogFragment.newInstance(this,
						DIALOG_DEVICE_SELECT, -1,
						new String[]{
						getResources().getString(R.string.option_2_devices),
						getResources().getString(R.string.option_other_device),
						getResources().getString(R.string.option_my_device) },
						new String[]{
						getResources().getString(R.string.devices_2),
						getResources().getString(R.string.devices_other),
						getResources().getString(R.string.devices_my) });
				break;
			case DIALOG_NO_TIP:
				String dialogText = "";
				// The text depends on selectedDevice, which onItemSelected sets before it asks for
				// this dialog.
				switch (selectedDevice) {
				case TWO_DEVICES:
					dialogText = getResources().getString(R.string.hint_2_devices);
					break;
				case OTHER_DEVICE:
					dialogText = getResources().getString(R.string.hint_other_device);
					break;
				case MY_DEVICE:
					dialogText = getResources().getString(R.string.hint_my_device);
					break;
				}
				dialog = OkDialogFragment
						.newInstance(
								DIALOG_NO_TIP,
								null,
								dialogText,
								getResources().getString(R.string.button_close),
								true);
				break;
			}
		}

		if (dialog != null && !dialog.isAdded()) {
			dialog.show(getSupportFragmentManager(), tag);
		}

	}

	final void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
				0);
	}

	private void showKeyboard() {
		inputEdit.requestFocus();
		inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
	}
	
	int[] computeImageSize(int width, int height) {
		if (width > 0 && height > 0) {
			// The longest side is scaled to half the screen width minus a 61 dp margin. For
			// example, a 1080 px screen at density 3 gives 540 - 183 = 357, so 800x600 becomes
			// 357x267.
			int margin = (int)(61 * density);
			float maxLen = screenWidth / 2 - margin;
			float ratio;
			if (width > height) {
				ratio = maxLen / width;
			} else {
				ratio = maxLen / height;
			}
			return new int[] { (int) (width * ratio), (int) (height * ratio) };
		}
		// A zero or negative size gives 0x0.
		return new int[] { 0, 0 };
	}
	
	int[] computeImageSizeFromFile(String imageFile) {
	    int degree = AppHelper.getExifRotation(imageFile);

	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // Only the bounds are decoded, so no pixels are loaded to measure the file.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imageFile, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            int margin = (int)(61 * density);
            float maxLen = screenWidth / 2 - margin;
            float ratio;
            if (options.outWidth > options.outHeight) {
                ratio = maxLen / options.outWidth;
            } else {
                ratio = maxLen / options.outHeight;
            }
            int[] retlnt = new int[2];
            // When the EXIF rotation is 90 or 270 the scaled width and height are swapped, so the
            // size matches the image as it is displayed.
            if (degree == 90 || degree == 270) {
                retlnt[1] = (int) (options.outWidth * ratio);
                retlnt[0] = (int) (options.outHeight * ratio);
            } else {
                retlnt[0] = (int) (options.outWidth * ratio);
                retlnt[1] = (int) (options.outHeight * ratio);
            }

            return retlnt;
        }
        return new int[] { 0, 0 };

	}

	private void sendText() {
		String messageText = inputEdit.getText().toString();
		// Text that is empty or only whitespace is not sent, and the box is cleared only after a
		// send.
		if (!messageText.isEmpty() && !messageText.trim().equals("")) {
			messageService.sendMessageExt(account, threadId, contactJid,
					messageText, null);
			inputEdit.setText("");
		}
	}

	private void requestInteraction() {
		// Only one pending interaction is allowed, so a new request is refused while any other is
		// pending.
		if (account.getPendingInteraction() == null) {
			startInteraction();
		} else {
		    ToastUtils.showToast(MessageListActivity.this, "请先结束其他互动", "", 0, true);
		}
	}
	
	final void refreshInteractionState() {
		Interaction pending = account.getPendingInteraction();
		// The panel shows only for an interaction with this peer. Its accept controls appear when
		// an incoming interaction awaits a decision; any other state shows the waiting view.
		if (pending != null && pending.getBareJid().equals(contactJid)) {
			interactionPanel.setVisibility(View.VISIBLE);
			if (pending.getDirection().equals(Direction.in)
					&& pending.getState().equals(InteractionState.decide) ){
				if (TextUtils.isEmpty(pending.getAddress())) {
					statusText.setText(R.string.send_address_later);
				}
				acceptButton.setVisibility(View.VISIBLE);
				waitingView.setVisibility(View.INVISIBLE);
			} else {
				acceptButton.setVisibility(View.INVISIBLE);
				waitingView.setVisibility(View.VISIBLE);
			}
		} else {
			interactionPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listener is active only while the screen is visible. Each start also marks the
		// thread read and clears its notification.
		messageService.addListener(messageListener);
		messageService.setThreadAllReaded(account, contactJid);
		NotificationHelper.getInstance(getApplication()).cancelNotification(contactJid);
		refreshInteractionState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		messageService.removeListener(messageListener);
		stopVoice();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the handler that playVoiceMessage posts to, and onResume lets it continue.
		voiceHelper.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		voiceHelper.resume();
	}

	final void stopVoice() {
		if (voicePlayer != null) {
			try {
				voicePlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			voicePlayer = null;
		}
	}

    @Override
    public void onRecordStart() {
        Log.d(LOG_TAG, "recordStart");
        recordLayout.setVisibility(View.VISIBLE);
        recordText.setBackgroundResource(R.color.voice_rcd_hint_bg);
        recordText.setText(R.string.slide_up_to_cancel);
        talkButton.setText(R.string.slide_up_to_cancel);
        recordIcon.setImageResource(R.drawable.record_cancel);
    }


    /**
     * The recorded attachment is sent in the same thread as text messages, and the talk button
     * returns to its idle label.
     */
    @Override
    public void onRecorded(MessageAttachment objAudioFile) {
        Log.d(LOG_TAG, "recordFinished");
        recordLayout.setVisibility(View.GONE);
        voiceRecorder = null;
        messageService.sendMessageExt(account, threadId, contactJid, objAudioFile, null);
        talkButton.setText(R.string.press_to_talk);
    }

    @Override
    public void onCancel() {
        Log.d(LOG_TAG, "recordCanceld");
        recordLayout.setVisibility(View.GONE);
        voiceRecorder = null;
        talkButton.setText(R.string.press_to_talk);
    }

    /**
     * A failed or too-short recording shows the failure hint, and the timer task runs one second
     * later to hide it.
     */
    @Override
    public void onFinished() {
        Log.d(LOG_TAG, "recordTooShort");
        voiceRecorder = null;
        recordIcon.setImageResource(R.drawable.voice_to_short);
        recordText.setText(R.string.voice_recording_failure);
        talkButton.setText(R.string.press_to_talk);
        new Timer().schedule(new HideHintTimerTask(this), 1000);
    }

    @Override
    public void onAmplitude(int mimlitude) {
        // Updates the volume icon on the UI thread, so this callback can be called from any
        // thread.
        runOnUiThread(new VolumeIconUpdater(this, mimlitude));
    }
	
	void playVoiceMessage(final File f, final String voiceUrl, Runnable onSuccess, Runnable onError) {
		Log.d(LOG_TAG, "playVoiceMessage " + f.getName());
		// Stopping first ensures that only one voice message plays, and the new player is started
		// through the pausable handler.
		stopVoice();
		voiceHelper.post(new StartVoicePlayerRunnable(this, f, voiceUrl, onSuccess, onError));
	}

	/**
	 * One instance is kept so that removeListener in onStop removes the same listener that onStart
	 * added.
	 */
	private ChatListener messageListener = new MessageListListener(this);

	void setGifts(List<Gift> gifts) {
		// A null list is ignored, and the gift view keeps what it has.
		if (gifts != null) {
			giftView.setGifts(gifts, this);
		}
	}
}
