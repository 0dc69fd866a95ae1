/*
 * Runs the screen for a live interaction with one peer. It takes the pending Interaction from
 * Account and checks that it belongs to the peer JID in the intent. It then mirrors the session in
 * an info label, in a pager with a classic page and a device page, and in both users' names and
 * avatars. Modes the user picks go through sendMessage to the shared InteractionBridge, and
 * updateReceivedControlMode shows the mode received from the peer. onStart registers the chat
 * listener, two local receivers and a 500 ms timer, and onStop removes them, so the two must stay
 * paired. Quitting, by the confirm dialog or after the session stops, destroys and clears the
 * bridge before finishing.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatix.activity.PagerFragmentAdapter;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.dialog.OkDialogFragment;
import com.brisatix.forum.dialog.OkListener;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.ChatListener;
import com.obvetix.ilove.background.Direction;
import com.obvetix.ilove.background.InteractionBridge;
import com.obvetix.ilove.background.Interaction;
import com.obvetix.ilove.background.InteractionState;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.common.BleDevice;
import com.obvetix.ilove.common.ControlMode;
import com.obvetix.ilove.common.DeviceControl;
import com.obvetix.ilove.send.CompletionCallback;
import com.obvetix.ilove.send.Sender;
import com.obvetix.ilove.chat.ClassicModeFragment;
import com.obvetix.ilove.chat.DeviceInteractionFragment;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.ilove.view.LineMoveView;
import com.obvetix.ilove.webrtc.WebRTCManager;

import java.util.ArrayList;
import java.util.Timer;

public class InteractionActivity extends BaseActivity implements
		LoaderCallbacks<Cursor>, OnClickListener, OkListener,
		ConfirmDialogListener, Sender {
	final static String TAG = ILove.TAG + "InteractionActivity";

	/**
	 * Columns of the contact query; showPeerInfo reads index 0 as the nickname and passes index 1
	 * to AvatarLoader as the avatar value, so this order must match those reads.
	 */
	private final static String[] PROJECTION = new String[] {
			"c_name", "c_sex" };
	private MessageManager messageManager;
	private ChatListener chatListener;
	private Account account;
	/**
	 * Pending interaction taken from Account in onCreate; every state check here reads it, and
	 * onCreate finishes early when it is null or belongs to another peer.
	 */
	Interaction session;
	/**
	 * Captured in onCreate; onStart reads its controlMode and deviceMode fields directly, so it
	 * has to be non-null by the time the activity starts.
	 */
	private InteractionBridge interactionBridge;
	private ControlModeReceiver controlModeReceiver = new ControlModeReceiver(this);
	private WebrtcStateReceiver webrtcStateReceiver = new WebrtcStateReceiver(this);
	/**
	 * Created anew in each onStart and cancelled in onStop and on the stoped state; a cancelled
	 * java.util.Timer cannot schedule again, hence a fresh instance per start.
	 */
	private Timer timer;
	private View backButton;
	private ViewPager viewPager;
	private TextView usernameView;
	private TextView peerNameView;
	private ImageView avatarView;
	ImageView peerAvatarView;
	TextView timeView;
	private TextView infoView;
	private View classicButton;
	private View deviceButton;
	private ArrayList<Fragment> fragments;
	/**
	 * Callback from the last sendMessage call; it is completed when a different callback takes its
	 * place.
	 */
	private CompletionCallback completion;
	TextView delayTimeView;
	private LinearLayout netcfgLayout;
	private LinearLayout classicLayout;
	private RelativeLayout deviceLayout;
	private LineMoveView lineMoveView;
	/**
	 * Set by updateTransferViews once a device name is present with no address, and never cleared
	 * afterwards; while true, received classic modes are drawn as bitmaps on lineMoveView.
	 */
	private boolean showLineMove = false;

	public static void start(Context ctx, String peerJid) {
		ctx.startActivity(createIntent(ctx, peerJid));
	}

	/**
	 * Acts only while the session is in transfer: the label shows the received mode's name, and in
	 * line-move use each Classic_1 to Classic_8 mode picks its matching drawable.
	 */
	void updateReceivedControlMode(ControlMode controlMode) {
		Log.d(TAG, "updateReceivedControlMode " + controlMode);
		if (this.session.getState().equals(InteractionState.transfer)) {
			String str = DeviceControl.getModeName(this, controlMode);
			infoView.setText(getString(R.string.label_receive_command)
					+ "<" + str + ">");
			// The null check comes before the switch because switching on a null enum throws
			// NullPointerException.
			if (showLineMove == true && controlMode != null) {
				Bitmap bitmap = null;
				switch (controlMode) {
				case Classic_1:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode01);
					break;
				case Classic_2:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode02);
					break;
				case Classic_3:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode03);
					break;
				case Classic_4:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode04);
					break;
				case Classic_5:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode05);
					break;
				case Classic_6:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode06);
					break;
				case Classic_7:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode07);
					break;
				case Classic_8:
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.classic_mode08);
					break;
				// Any other mode, Stop included, leaves bitmap null, so setBitmap receives null.
				default:
					break;
				}
				lineMoveView.setBitmap(bitmap);
			}
		}
	}

	/**
	 * onCreate compares this peer JID extra with the pending session's bare JID and finishes when
	 * they differ.
	 */
	public static Intent createIntent(Context ctx, String peerJid) {
		Intent in = new Intent(ctx, InteractionActivity.class);
		in.putExtra("extra_peer_jid", peerJid);
		return in;
	}

	/**
	 * Maps the session state to the label text; transfer also adjusts the layouts, and decide
	 * chooses the text by whether the session is incoming or outgoing.
	 */
	final void refreshState() {
		switch (session.getState()) {
		case wait:
			infoView.setText(R.string.interaction_state_wait);
			break;
		case address:
			infoView.setText(R.string.interaction_state_netcfg);
			break;
		case transfer:
			infoView.setText(R.string.interaction_state_transfer);
			updateTransferViews();
			break;
		case auth:
			infoView.setText(R.string.interaction_state_auth);
			break;
		case decide:
			if (session.getDirection().equals(Direction.in))
				infoView.setText(R.string.interaction_state_decide_in);
			else
				infoView.setText(R.string.interaction_state_decide_out);
			break;
		// Stops the refresh timer and shows an ok dialog with tag 2; onOkClicked handles that tag
		// by tearing down the bridge and finishing.
		case stoped:
			timer.cancel();
			infoView.setText(R.string.interaction_state_stop);
			OkDialogFragment.newInstance(
					2,
					null,
					getResources().getString(
							R.string.interaction_state_stop_message),
					getResources().getString(R.string.dialog_button_ok), false)
					.show(getSupportFragmentManager(), "quitInteration");
			break;
		default:
			break;
		}
	}

	/**
	 * A device name with an empty address switches to the line-move device layout. For example,
	 * device "X" with address "" sets showLineMove, hides classicLayout, shows deviceLayout and
	 * resets the bitmap.
	 */
	private void updateTransferViews() {
		if (!TextUtils.isEmpty(session.getDevice())&&TextUtils.isEmpty(session.getAddress())) {
			showLineMove = true;
		}
		if (showLineMove == true) {
			classicLayout.setVisibility(View.GONE);
			deviceLayout.setVisibility(View.VISIBLE);
			lineMoveView.setBitmap(null);
		}
		// The opposite case, an address with no device name, only hides the network-setup layout.
		if (TextUtils.isEmpty(session.getDevice())&&!TextUtils.isEmpty(session.getAddress())) {
			netcfgLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Destroys and clears the shared bridge, asks MessageManager to end the interaction for the
	 * current account with a message from resources, then finishes.
	 */
	private void quitInteraction() {
		InteractionBridge bridge = InteractionBridge.getInstance();
		if (bridge != null)
			bridge.destroy();
		InteractionBridge.clearInstance();
		Account myself = Account.getInstance(getApplication());
		messageManager.terminateInteraction(myself,
				getResources().getString(2131362360));
		finish();
	}

	@Override
	public BleDevice getSession() {
		return null;
	}

	@Override
	public boolean sendBytes(byte[] bytes, boolean isScreenshot) {
		return false;
	}

	@Override
	public void onNegative(ConfirmDialogFragment df, int tag) {
		switch (tag) {
		default:
			break;
		}
	}

	/**
	 * Back opens a confirm dialog with tag 1, which onPositive handles. The two mode buttons
	 * switch pages only in the transfer state and otherwise show a wait toast.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id != R.id.bt_interaction_back) {
			if (id != R.id.bt_interaction_classic) {
				if (id == R.id.bt_interaction_device) {
					if (this.session.getState().equals(InteractionState.transfer)) {
						this.classicButton.setSelected(false);
						this.deviceButton.setSelected(true);
						this.viewPager.setCurrentItem(1);
						// Moving to the device page calls terminate on the bridge; moving to the
						// classic page instead sends Stop through sendMessage.
						this.interactionBridge.terminate();
						return;
					}
					ToastUtils.showResourceToast(this, R.string.states_wait, -1,
							Toast.LENGTH_SHORT, true);
				}
			} else {
				if (this.session.getState().equals(InteractionState.transfer)) {

					this.classicButton.setSelected(true);
					this.deviceButton.setSelected(false);
					this.viewPager.setCurrentItem(0);
					sendMessage(ControlMode.Stop, true, null, false);
					return;
				}
				ToastUtils.showResourceToast(this, R.string.states_wait, -1,
						Toast.LENGTH_SHORT, true);
			}
		} else {
			ConfirmDialogFragment.newInstanceFromResources(this, 1,
					R.string.interaction_quit_confirm,
					R.string.interaction_quit_confirm_message,
					R.string.dialog_button_no_interaction).show(
					getSupportFragmentManager(), "confirmBackDialog");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction);
		getWindow().setBackgroundDrawableResource(2131230757);
		// Keeps the display on while this window is shown, for the length of the interaction.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String peerJid = getIntent().getStringExtra("extra_peer_jid");
		this.messageManager = MessageManager.getInstance(getApplication());
		this.chatListener = new CallStateCallback(this);
		this.account = Account.getInstance(getApplication());
		this.session = this.account.getPendingInteraction();
		this.interactionBridge = InteractionBridge.getInstance();
		// Continues only for a pending session with exactly this peer JID, and also stops here for
		// an incoming session still in decide, which is still waiting for a decision.
		if ((peerJid != null) && (this.session != null)
				&& (this.session.getBareJid().equals(peerJid))) {
			if ((this.session.getDirection().equals(Direction.in))
					&& (this.session.getState().equals(InteractionState.decide))) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}
		backButton = findViewById(R.id.bt_interaction_back);
		viewPager = (ViewPager) findViewById(R.id.vp_interaction);
		usernameView = (TextView) findViewById(R.id.tv_interaction_username);
		peerNameView = (TextView) findViewById(R.id.tv_interaction_username_2);
		avatarView = (ImageView) findViewById(R.id.iv_interaction_avatar);
		this.peerAvatarView = ((ImageView) findViewById(R.id.iv_interaction_avatar_2));
		this.timeView = ((TextView) findViewById(R.id.tv_interaction_time));

		infoView = ((TextView) findViewById(R.id.tv_interaction_info));
		this.classicButton = findViewById(R.id.bt_interaction_classic);
		this.deviceButton = findViewById(R.id.bt_interaction_device);
		this.delayTimeView = ((TextView) findViewById(R.id.tv_interaction_delay_time));

		this.classicLayout = ((LinearLayout) findViewById(R.id.ll_interaction_classic));
		this.deviceLayout = ((RelativeLayout) findViewById(R.id.ll_interaction_device));
		this.lineMoveView = ((LineMoveView) findViewById(R.id.LineMoveView));

		this.netcfgLayout = ((LinearLayout) findViewById(R.id.ll_interaction_netcfg));
		backButton.setOnClickListener(this);
		this.classicButton.setOnClickListener(this);
		this.deviceButton.setOnClickListener(this);
		// Page order matters: index 0 is the classic page and index 1 the device page, which
		// onClick, onStart and the ClassicModeFragment cast in onStart all rely on.
		ClassicModeFragment fragment1 = new ClassicModeFragment();
		DeviceInteractionFragment fragment2 = new DeviceInteractionFragment();
		this.fragments = new ArrayList<Fragment>();
		this.fragments.add(fragment1);
		this.fragments.add(fragment2);

		PagerFragmentAdapter adapter = new PagerFragmentAdapter(
				getSupportFragmentManager(), this.fragments);
		viewPager.setAdapter(adapter);
		usernameView.setText(account.getNickname());
		// The user's own avatar comes from the account bytes when present; otherwise only sex "M"
		// gets the male placeholder, and null or any other value gets the female one.
		byte avatarBytes [] = account.getAvatar();
		if(avatarBytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
			if(bitmap != null)
				avatarView.setImageBitmap(bitmap);
			else
				Log.e(TAG, "");
		}
		else {
			String sex = account.getSex();
			if(sex != null && sex.equals("M")) 
				avatarView.setImageResource(R.drawable.user_male);
			else 
				avatarView.setImageResource(R.drawable.user_female);
		}
		
		// Starts the peer contact query; its cursor reaches showPeerInfo through onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Queries the current user's contacts for the row whose c_user equals the peer's bare JID,
	 * unsorted.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = "c_user = ?";
		String[] selectionArgs = new String[] { session.getBareJid() };
		Uri uri = MessageProvider.contactsUri(account.getUsername());
		return new CursorLoader(this, uri, PROJECTION, selection, selectionArgs,
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		showPeerInfo(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> paramLoader) {
	}

	/**
	 * Tag 2 is the dialog shown when the session stops; it tears down the bridge as
	 * quitInteraction does, but sends no terminate message.
	 */
	@Override
	public void onOkClicked(DialogFragment df, int tag) {
		switch (tag) {
		case 2:
			InteractionBridge bridge = InteractionBridge.getInstance();
			if (bridge != null)
				bridge.destroy();
			InteractionBridge.clearInstance();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses only the first row; a null or empty cursor leaves the peer name and avatar views as
	 * they are. The avatar is keyed by the decoded username of the peer.
	 */
	public void showPeerInfo(Loader<Cursor> loader, Cursor peerInfo) {
		if ((peerInfo != null) && (peerInfo.getCount() > 0)) {
			peerInfo.moveToFirst();
			String nickname = peerInfo.getString(0);
			this.peerNameView.setText(nickname);
			String avatar = peerInfo.getString(1);
			AvatarLoader avatarloader = new AvatarLoader(this);
			avatarloader.display(Account.decodeUsername(session.getBareJid()),
					avatar, this.peerAvatarView, new AvatarLoadListener(this));
		}
	}

	/**
	 * Tag 1 is the back confirmation raised in onClick.
	 */
	@Override
	public void onPositive(ConfirmDialogFragment df, int tag) {
		switch (tag) {
		case 1:
			quitInteraction();
			break;
		default:
			break;
		}
	}

	/**
	 * A different callback completes the stored one before replacing it, so at most one callback
	 * is held; passing the same callback again does not complete it.
	 */
	@Override
	public boolean sendMessage(ControlMode mode, boolean doDrop,
			CompletionCallback completion, boolean showToast) {
		Log.d(TAG, "setDeviceMode " + mode);
		if ((this.completion != null) && (!this.completion.equals(completion)))
			this.completion.complete();
		this.completion = completion;
		InteractionBridge mgr = InteractionBridge.getInstance();
		boolean flag = false;
		// The mode reaches the bridge only when a bridge exists and the session is in transfer,
		// and the method returns true; otherwise it shows a wait toast and returns false.
		if ((mgr != null) && (this.session.getState().equals(InteractionState.transfer))) {
			flag = true;
			mgr.setMode(mode);
		} else {
			ToastUtils.showResourceToast(this, R.string.states_wait, -1,
					Toast.LENGTH_SHORT, true);
		}
		return flag;
	}

	/**
	 * refreshState runs first so the label matches the session, then listeners and receivers are
	 * registered, and then the bridge's stored modes restore the screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		refreshState();
		this.messageManager.addListener(this.chatListener);
		LocalBroadcastManager.getInstance(this).registerReceiver(this.controlModeReceiver, this.controlModeReceiver.createIntentFilter());
		LocalBroadcastManager.getInstance(this).registerReceiver(this.webrtcStateReceiver, this.webrtcStateReceiver.createIntentFilter());
		WebRTCManager.getInstance(getApplication()).enableSpeakerphone();
		WebRTCManager.getInstance(getApplication()).notifyConnectionState();
		// Replays the peer's last mode held by the bridge, so the label and bitmap are right after
		// the activity returns to the foreground.
		updateReceivedControlMode(interactionBridge.controlMode);
		ControlMode mode = interactionBridge.deviceMode;
		// Stream selects the device page; any other non-null mode is handed to the classic page,
		// and null just selects the classic page.
		if (mode == ControlMode.Stream) {
			viewPager.setCurrentItem(1);
			classicButton.setSelected(false);
			deviceButton.setSelected(true);
		} else {
			viewPager.setCurrentItem(0);
			classicButton.setSelected(true);
			deviceButton.setSelected(false);
			if (mode != null)
				((ClassicModeFragment) fragments.get(0)).setCurrentMode(mode);
		}
		CallTimerTask localCallTimerTask = new CallTimerTask(this);
		timer = new Timer("Refresh interaction lasting time");
		// Runs CallTimerTask at once and then every 500 ms on the timer's own background thread.
		timer.schedule(localCallTimerTask, 0L, 500L);
	}

	/**
	 * Removes each registration made in onStart and cancels the timer; the next onStart builds a
	 * new one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		messageManager.removeListener(this.chatListener);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.controlModeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.webrtcStateReceiver);
		this.timer.cancel();
	}
}
