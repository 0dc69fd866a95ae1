/*
 * Shows the profile of one user, named by the jid in the launching intent. onCreate builds a
 * placeholder Contact2 from the jid and sex extras and checks whether the jid is the signed-in
 * account. For anyone else it starts a CursorLoader on that user's contacts row; updateContact
 * copies the row into the contact, and updateViews redraws the screen from it. Album, gifts,
 * status text and extra attributes load in the background through callback objects that hold the
 * activity, and album and gifts are bound again in every onResume. Button visibility and the
 * delete menu depend on whether the roster type is "both".
 */
package com.obvetix.ilove.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.activity.MessageSendActivity;
import com.brisatix.forum.activity.PersonalTopicActivity;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.FastBlur;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.dialog.InputDialog;
import com.brisatix.forum.dialog.InputDialogListener2;
import com.brisatix.forum.dialog.OkListener;
import com.brisatix.forum.view.bigimage.ContactImageActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.ExtraAttributes;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.cache.GetYunbiMeiliTask;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.model.Contact2;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.ilove.view.AlbumView;
import com.obvetix.ilove.view.ExtraAttributesView;
import com.obvetix.ilove.view.FlowLayout;
import com.obvetix.ilove.view.GiftsView;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.RosterPacket;
import org.json.JSONObject;

/**
 * The class is its own listener for loaders, clicks and dialogs. Dialogs are told apart by the
 * integer action given to newInstance: 1 is the login prompt, 2 the add-contact input and 3 the
 * delete confirmation.
 */
public class ContactDetailActivity extends BaseActivity implements
		LoaderCallbacks, View.OnClickListener, OkListener,
		ConfirmDialogListener, InputDialogListener2 {
	static final String LOG_TAG = ILove.TAG
			+ ContactDetailActivity.class.getSimpleName();
	private TextView statusView;
	ImageView avatarView;
	FlowLayout flowLayout;
	private TextView nameView, signView;
	private TextView chatButton, chatHistoryButton, addFriendButton,
			sendMessageButton, deleteButton;
	private ImageView sexIcon;
	LinearLayout contactsLayout, personalLayout;
	private LinearLayout hintLayout;
	private AlbumView albumView;
	private GiftsView giftsView;
	ExtraAttributesView extraAttributesView;
	/**
	 * True when the jid equals the account's bare address. In that case updateViews takes name,
	 * avatar, sex and label from the account, and no loader is started.
	 */
	boolean isSelf = false;
	Handler handler;
	/**
	 * Not null once onCreate passes its jid check. When there is no row or the loader resets, it
	 * is replaced by a fresh object that keeps only jid and sex.
	 */
	Contact2 contact;
	Account account;
	/**
	 * Passes only the jid, so sex stays null until the contacts row loads.
	 */
	@Deprecated
	public static void startWithJid(Context context, String jid) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.putExtra("extra_jid", jid);
		context.startActivity(intent);
	}

	/**
	 * The sex extra goes onto the placeholder contact, so the gender icon and the avatar lookup
	 * have a value before the contacts row arrives.
	 */
	public static void startWithJidAndSex(Context context, String jid,
			String sex) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.putExtra("extra_jid", jid);
		intent.putExtra("extra_sex", sex);
		context.startActivity(intent);
	}

	/**
	 * The caller must be a FragmentActivity or a Fragment, or nothing is started. An empty sex is
	 * left out, so onCreate reads null for it.
	 */
	public static void startForResult(Context context, String jid, String sex,
			Object caller, int requestCode) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.putExtra("extra_jid", jid);
		if (!TextUtils.isEmpty(sex)) {
			intent.putExtra("extra_sex", sex);
		}
		if (caller instanceof FragmentActivity) {
			((FragmentActivity) caller).startActivityForResult(intent,
					requestCode);
		} else if (caller instanceof Fragment) {
			((Fragment) caller).startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Filled from the display metrics in onCreate and used by applyBlurBackground to size the
	 * crop.
	 */
	private float density;
	private int screenWidth;
	private View backgroundView;

	// Crops a centered band of the avatar that matches the header's aspect
	// ratio and uses its blurred copy as the header background.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void applyBlurBackground(Bitmap avatar) {
		// The header is 120dp tall. The band height is scaled by avatar width over screen width.
		// Example: density 2 gives 240 px; with a 480 px wide avatar on a 1080 px screen,
		// 240*480/1080 = 106 by integer division.
		int blurHeight = (int) (120 * density);
		int avatarHeight = blurHeight * avatar.getWidth() / screenWidth;
		// The band is centred vertically, so it starts at half the avatar height minus half the
		// band, 53 px above the middle in the example.
		Bitmap bitmap = Bitmap.createBitmap(avatar, 0, (avatar.getHeight() / 2)
				- (avatarHeight / 2), avatar.getWidth(), avatarHeight);
		Bitmap blurBitmap = FastBlur.blur(bitmap, 20, false);

		backgroundView.setAlpha(0.8f);
		// View.setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			backgroundView.setBackgroundDrawable(new BitmapDrawable(
					getResources(), blurBitmap));
		} else {
			backgroundView.setBackground(new BitmapDrawable(getResources(),
					blurBitmap));
		}
	}

	/**
	 * Column order matters: updateContact reads these by index 0 to 5, so reordering this array
	 * breaks the field mapping.
	 */
	private static final String[] PROJECTION = { "c_name", "c_sex",
			"c_label", "c_type", "c_vip", "c_devices" };

	void setStatus(String loc) {
		String str = getString(R.string.status);
		statusView.setText(str + " " + loc);
	}

	/**
	 * Shows the cached location first, if any, from index 1 of the stored array. It then always
	 * starts a refresh on the thread-pool executor, so it runs alongside other AsyncTasks instead
	 * of queuing behind them.
	 */
	private void loadDetails() {
		String[] details = GetYunbiMeiliTask.load(contact.jid);
		if (details != null) {
			setStatus(details[1]);
		}
		GetYunbiMeiliTask task = new GetYunbiMeiliTask(new YunbiMeiliCallback(
				this), contact.jid);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Attributes already loaded are shown at once as labels and in the extra view. A background
	 * reload is started either way.
	 */
	private void loadExtraInfo() {
		ExtraAttributes extra = ExtraAttributes.getInstance(contact.jid);
		if (extra.isLoaded()) {
			ForumUtils.addLabelViews(this, flowLayout, extra);
			extraAttributesView.setAttributes(extra);
			extraAttributesView.setVisibility(View.VISIBLE);
		}
		new Thread(new ExtraAttributesLoader(this, extra)).start();
	}

	/**
	 * signView is bound to R.id.status and holds the label. statusView is bound to R.id.location
	 * and is filled by setStatus. Chat, history and add stay hidden until updateViews decides.
	 */
	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.avatar);
		nameView = (TextView) findViewById(R.id.name);
		signView = (TextView) findViewById(R.id.status);
		sexIcon = (ImageView) findViewById(R.id.sex);
		chatButton = (TextView) findViewById(R.id.chat);
		chatHistoryButton = (TextView) findViewById(R.id.chat_history);
		addFriendButton = (TextView) findViewById(R.id.add);
		sendMessageButton = (TextView) findViewById(R.id.messages);
		deleteButton = (TextView) findViewById(R.id.delete);
		contactsLayout = (LinearLayout) findViewById(R.id.contacts);
		flowLayout = (FlowLayout) findViewById(R.id.flow);
		personalLayout = (LinearLayout) findViewById(R.id.personal);
		albumView = (AlbumView) findViewById(R.id.album_view);
		giftsView = (GiftsView) findViewById(R.id.gifts_view);
		statusView = (TextView) findViewById(R.id.location);
		extraAttributesView = (ExtraAttributesView) findViewById(R.id.extra);
		hintLayout = (LinearLayout) findViewById(R.id.hint_layout);
		chatButton.setOnClickListener(this);
		chatHistoryButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		sendMessageButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		personalLayout.setOnClickListener(this);
		hintLayout.setOnClickListener(this);
		chatButton.setVisibility(View.GONE);
		chatHistoryButton.setVisibility(View.GONE);
		addFriendButton.setVisibility(View.GONE);
		backgroundView = findViewById(R.id.background);
	}

	/**
	 * Decodes twice. The first pass only reads the bounds, and its returned bitmap is replaced.
	 * inSampleSize then doubles until width divided by it is at most 200. Example: a width of 720
	 * gives 720, then 360, then 180, so inSampleSize is 4.
	 */
	final Bitmap loadDefaultAvatar() {
		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.avatar_default, options);
		float scale = 200.0f;
		while (((float) options.outWidth / inSampleSize) > scale) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.avatar_default, options);
		return bitmap;
	}

	/**
	 * Picks the data source (the account for self, otherwise the contact), then button visibility
	 * and showMenu. It then sets the avatar and text, and finally refreshes the menu.
	 */
	private void updateViews() {
		String name = null, status = null, sex = null;
		Bitmap avatar = null;
		byte[] img = null;
		String jid = null;
		if (isSelf) {
			img = account.getAvatar();
			if (img != null) {
				avatar = BitmapFactory.decodeByteArray(img, 0, img.length);
			}
			name = account.getNickname();
			jid = account.getUsername();
			sex = account.getSex();
			status = account.getLabel();
		} else if (contact != null) {
			img = contact.avatar;
			if (img != null) {
				avatar = BitmapFactory.decodeByteArray(img, 0, img.length);
			}
			name = contact.nickName;
			jid = Account.decodeUsername(contact.jid);
			sex = contact.sex;
			status = contact.label;
		}
		// For self, no loader runs, so rosterType stays unset and control reaches the isSelf
		// branch. For others, only a mutual roster entry ("both") shows chat, history and the
		// delete menu.
		if (RosterPacket.ItemType.both.toString().equalsIgnoreCase(contact.rosterType)) {
			addFriendButton.setVisibility(View.GONE);
			chatButton.setVisibility(View.VISIBLE);
			chatHistoryButton.setVisibility(View.VISIBLE);
			sendMessageButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			showMenu = true;
		} else if (isSelf) {
			addFriendButton.setVisibility(View.GONE);
			chatButton.setVisibility(View.GONE);
			chatHistoryButton.setVisibility(View.GONE);
			sendMessageButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			showMenu = false;
		} else {
			addFriendButton.setVisibility(View.VISIBLE);
			chatButton.setVisibility(View.GONE);
			chatHistoryButton.setVisibility(View.GONE);
			sendMessageButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			showMenu = false;
		}
		// A locally stored avatar is shown and blurred at once. Otherwise AvatarLoader fetches by
		// jid and sex and hands the result to AvatarLoadCallback.
		if (avatar != null) {
			avatarView.setImageBitmap(avatar);
			applyBlurBackground(avatar);
		} else {
			new AvatarLoader(this, false).display(jid, sex, avatarView,
					new AvatarLoadCallback(this, sex));
		}
		// A null or empty jid, either from the account or from decodeUsername, is shown as a
		// deleted user, and the chat and add buttons are hidden.
		if (jid != null && !jid.isEmpty()) {
			nameView.setText(name);
			signView.setText(status);
			sexIcon.setImageResource(ForumUtils.getGenderAvatarRes(sex));
		} else {
			nameView.setText(R.string.user_was_deleted);
			sexIcon.setVisibility(View.GONE);
			chatButton.setVisibility(View.GONE);
			chatHistoryButton.setVisibility(View.GONE);
			addFriendButton.setVisibility(View.GONE);
		}
		// Re-runs onCreateOptionsMenu so that a change to showMenu takes effect.
		invalidateOptionsMenu();
	}

	private void onEmptyAction() {

	}

	/**
	 * Uses the nickname, or the decoded username when the nickname is empty. Action 3 sends the
	 * positive click to onPositive.
	 */
	private void showDeleteDialog() {
		String name;
		if (contact.nickName == null || contact.nickName.isEmpty()) {
			name = Account.decodeUsername(contact.jid);
		} else {
			name = contact.nickName;
		}
		ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(3,
				"将联系人\"" + name + "\"删除，将同时删除与该联系人的聊天记录?", "删除", "取消");
		fragment.show(getSupportFragmentManager(), null);
	}

	/**
	 * Does nothing unless checkLoginAndNetwork passes. Method 1 is Volley's POST. The reply goes
	 * to AddFriendResponseListener, and failures go to AddFriendErrorListener.
	 */
	private void addFriend() {
		if (ForumManager.checkLoginAndNetwork(false)) {
			int method = 1;
			String url = ApiUrls.USER_AUTH_INFO_URL;
			Map<String, String> map = buildAddFriendParams();
			JsonObjectRequest req = new JsonObjectRequest(method, url, map,
					createSuccessListener(), createErrorListener());
			ForumManager.addRequest(req);
		}
	}

	private Map<String, String> buildAddFriendParams() {
		// The only parameter is the signed-in forum user's uid, not the viewed contact.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", ForumManager.getInstance(getApplication())
				.getUser().uid);
		return params;
	}

	private Response.Listener<JSONObject> createSuccessListener() {
		return new AddFriendResponseListener(this);
	}

	protected Response.ErrorListener createErrorListener() {
		return new AddFriendErrorListener(this);
	}

	/**
	 * Both branches dismiss, so every action just closes the dialog.
	 */
	@Override
	public void onOkClicked(DialogFragment dialog, int action) {
		if (action == 4) {
			dialog.dismiss();
		} else {
			dialog.dismiss();
		}
	}

	@Override
	public void onPositive(ConfirmDialogFragment dialog, int action) {
		// Only action 3, the delete confirmation, deletes the contact and its chat records.
		// DeleteContactCallback receives the outcome of the progress-wrapped call.
		if (action == 3) {
			showProgressDialog(this, "请稍后", false, null);
			MessageManager manager = MessageManager
					.getInstance(getApplication());
			manager.deleteContact(account, contact.jid,
					new DeleteContactCallback(this));
		}
	}

	@Override
	public void onNegative(ConfirmDialogFragment dialog, int action) {
	}

	@Override
	public void onInputConfirmed(InputDialog dialog, String value, int action) {
		if (action == 2) {
			showProgressDialog(this, "请稍后", false, null);
			String nickname = value;
			// Newlines and spaces are stripped from the entered text. A null value is passed on
			// unchanged.
			if (nickname != null) {
				nickname = nickname.replace("\n", "");
				nickname = nickname.replace(" ", "");
			}
			MessageManager manager = MessageManager
					.getInstance(getApplication());
			// The subscription is addressed to the decoded username, and the result goes to
			// SendSubscriptionCallback.
			manager.sendSubscription(account,
					Account.decodeUsername(contact.jid), nickname,
					new SendSubscriptionCallback(this));
		}
	}

	@Override
	public void onCancelled(InputDialog dialog, int action) {

	}

	@Override
	protected void onActivityResult(int request, int result, Intent intent) {
		// For requests 30 and 31 the album is rebound only for self and only on RESULT_OK. Other
		// results for these codes never reach super.
		if (request == 30 || request == 31) {
			if (result == Activity.RESULT_OK) {
				if (isSelf) {
					AlbumCallback callback = new AlbumCallback(this);
					albumView.bind(account, account.getBareAddress(), true,
							false, callback);
				}
			}
		} else {
			super.onActivityResult(request, result, intent);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.messages:
			if (contact != null) {
				MessageSendActivity.launch(this, contact.jid, contact.nickName);
			}
			break;
		case R.id.chat:
			MessageListActivity.start(this, account.getBareAddress(),
					contact.jid, -1L, false);
			break;
		case R.id.chat_history:
			MessageListActivity.start(this, account.getBareAddress(),
					contact.jid, -1L, true);
			break;
		case R.id.add:
			// Add has three paths. Not logged in shows the action-1 prompt. A jiahaoyou value of 0
			// posts the request directly. Any other value asks for input through the action-2
			// dialog.
			ForumManager manager = ForumManager.getInstance(getApplication());
			if (!manager.isLoggedIn()) {
				ConfirmDialogFragment fragment = ConfirmDialogFragment
						.newInstance(1, "你现在还没有登录，先登录才能加好友哦", "确定",
								null);
				fragment.show(getSupportFragmentManager(), "confirmDialog");
			} else if (manager.getUser().jiahaoyou == 0) {
				addFriend();
			} else {
				InputDialog fragment = InputDialog.newInstance(2, "添加为联系人",
						"添加", "取消");
				fragment.show(getSupportFragmentManager(), null);
			}
			break;
		case R.id.delete:
			onEmptyAction();
			break;
		case R.id.personal:
			ForumManager forumManager = ForumManager
					.getInstance(getApplication());
			// When viewing yourself while logged in, null is passed instead of the contact.
			if (isSelf && forumManager.isLoggedIn()) {
				PersonalTopicActivity.launchUserTopics(this,
						null);
			} else {
				if (contact != null) {
					PersonalTopicActivity.launchUserTopics(this, contact);
				}
			}
			break;
		case R.id.hint_layout:
			hintLayout.setVisibility(View.GONE);
			break;
		case R.id.avatar:
			ContactImageActivity.start(this, contact.jid);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		setActionBarTitle("详细信息");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;
		handler = new Handler();
		Intent intent = getIntent();
		String jid = intent.getStringExtra("extra_jid");
		String sex = intent.getStringExtra("extra_sex");
		// Without a jid nothing can be looked up, so the activity closes before any view is set
		// up.
		if (jid == null) {
			finish();
			return;
		}
		contact = new Contact2();
		contact.jid = jid;
		contact.sex = sex;
		initViews();
		// The account must be set before updateViews, which reads it for self. updateViews then
		// runs with the placeholder, and the loader redraws later.
		account = Account.getInstance(getApplication());
		if (jid.equals(account.getBareAddress())) {
			isSelf = true;
		} else {
			isSelf = false;
			Bundle args = new Bundle();
			args.putString("extra_jid", jid);
			// Loader id 0. The jid travels in the args, which onCreateLoader reads.
			getSupportLoaderManager().initLoader(0, args, this);
		}
		updateViews();
		// Background loads start only for a logged-in account. Otherwise a toast is shown and the
		// activity closes.
		if (account.isLogined()) {
			AlbumCallback albumCallback = new AlbumCallback(this);
			albumView.bind(account, contact.jid, isSelf, false, albumCallback);
			GiftsCallback giftsCallback = new GiftsCallback(this);
			giftsView.bind(account, contact.jid, isSelf, giftsCallback, true);
			loadDetails();
			loadExtraInfo();
		} else {
			ToastUtils.showToast(this, "只有注册用户才能查看用户详情", "请先登录",
					1, true);
			finish();
		}
	}

	/**
	 * Queries the signed-in user's contacts table, whose URI is built from the account username,
	 * for the row whose c_user equals the viewed jid.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String jid = args.getString("extra_jid");
		String[] selectionArgs = { jid };
		String myJid = account.getUsername();
		Uri uri = MessageProvider.contactsUri(myJid);
		CursorLoader loader = new CursorLoader(this, uri, PROJECTION,
				"c_user = ?", selectionArgs, null);
		return loader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the menu from being shown.
		if (showMenu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.contact_detail, menu);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw Loader signature forces a cast of the data to Cursor.
		updateContact(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Contact2 c = new Contact2();
		c.jid = contact.jid;
		c.sex = contact.sex;
		contact = c;
		updateViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_delete) {
			showDeleteDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Written by updateViews and read by onCreateOptionsMenu. hasReloaded keeps ReloadUserRunnable
	 * to at most one start per activity instance, even though the loader can deliver many times.
	 */
	private boolean showMenu = true;
	private boolean hasReloaded = false;

	public void updateContact(Loader<Cursor> loader, Cursor cursor) {
		// An empty or missing cursor gives a fresh placeholder. Otherwise only the first row is
		// read.
		if (cursor == null || cursor.getCount() <= 0) {
			Contact2 c = new Contact2();
			c.jid = contact.jid;
			c.sex = contact.sex;
			contact = c;
		} else {
			cursor.moveToFirst();
			contact.nickName = cursor.getString(0);
			contact.sex = cursor.getString(1);
			contact.label = cursor.getString(2);
			contact.rosterType = cursor.getString(3);
			contact.vip = cursor.getInt(4);
			contact.devices = cursor.getString(5);
		}
		// Not a mutual contact yet: reload the user's data once.
		if (!RosterPacket.ItemType.both.toString().equalsIgnoreCase(
				contact.rosterType)) {
			if (!hasReloaded) {
				hasReloaded = true;
				String jid = contact.jid;
				new Thread(new ReloadUserRunnable(this, jid), "ReloadUser")
						.start();
			}
		}
		updateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Album and gifts are bound again on every resume, so after onCreate they are bound once
		// there and once here.
		AlbumCallback albumCallback = new AlbumCallback(this);
		albumView.bind(account, contact.jid, isSelf, false, albumCallback);
		GiftsCallback giftsCallback = new GiftsCallback(this);
		giftsView.bind(account, contact.jid, isSelf, giftsCallback, true);
	}
}
