/*
 * Shows the user's invite code and lets them copy it or share a link built from it. The code is
 * read from ForumManager in onCreate. While it is empty, onResume requests it from the server, and
 * the Invite listener objects created here receive the reply. InviteClickListener handles the
 * share panel and its icons, and the panel opens only once a code exists. A local broadcast
 * receiver is registered before each shareInvite call and removed in onDestroy.
 */
package com.brisatix.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.common.WeChatShare;

import org.json.JSONObject;

public class SettingInviteActivity extends BaseActivity implements View.OnClickListener {
	TextView codeText;
	/**
	 * While this is empty, every onResume sends a request, togglePanel does nothing, and the share
	 * link is built from it as it is.
	 */
	String inviteCode;
	LinearLayout sharePanel;

	private Button copyButton;
	private Button toggleButton;

	private ImageView qrImage;
	private ImageView shareIconWechat;
	private ImageView shareIconMoments;
	private ImageView shareIconOther;

	/**
	 * At most one receiver is registered at a time, because registerShareReceiver drops the
	 * previous one before adding a new one.
	 */
	BroadcastReceiver shareReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invite);

		codeText = (TextView) findViewById(R.id.invite_code);
		copyButton = (Button) findViewById(R.id.copy_btn);
		toggleButton = (Button) findViewById(R.id.toggle_btn);

		sharePanel = (LinearLayout) findViewById(R.id.share_panel);
		shareIconWechat = (ImageView) findViewById(R.id.share_to_wechat);
		shareIconMoments = (ImageView) findViewById(R.id.share_to_moments);
		shareIconOther = (ImageView) findViewById(R.id.share_to_others);
		qrImage = (ImageView) findViewById(R.id.qr_image);
		// Makes the QR image a square as wide as the screen in pixels, for example 1080 × 1080 on
		// a display 1080 pixels wide.
		ViewGroup.LayoutParams params = qrImage.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		params.height = dm.widthPixels;
		params.width = dm.widthPixels;
		qrImage.setLayoutParams(params);

		copyButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		InviteClickListener clickListener = new InviteClickListener(this);
		sharePanel.setOnClickListener(clickListener);
		shareIconWechat.setOnClickListener(clickListener);
		shareIconMoments.setOnClickListener(clickListener);
		shareIconOther.setOnClickListener(clickListener);

		// When a stored code exists it is shown at once, and onResume then makes no request.
		inviteCode = ForumManager.getInstance(getApplication()).getInviteCode();
		if (!StringUtils2.isEmpty(inviteCode)) {
			codeText.setText(inviteCode);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume while the code is still empty, so coming back to the screen retries
		// the request.
		if (StringUtils2.isEmpty(inviteCode)) {
			requestInviteCode();
		}
	}

	private void requestInviteCode() {
		// Without login or network, a toast is shown instead of sending the request.
		if (ForumManager.checkLoginAndNetwork(true)) {
			ForumManager manager = ForumManager.getInstance(getApplication());
			// The current user's uid is passed as a query parameter, and getUser() is read only
			// after the login check has passed.
			JsonObjectRequest codeJsonRequest = new JsonObjectRequest(ApiUrls.INVITATION_CODE_URL + "?uid="
					+ manager.getUser().uid, null, createResponseListener(), createErrorListener());
			ForumManager.addRequest(codeJsonRequest);
		} else {
			ToastUtils.showToast(this, "登录之后才可以邀请朋友哦", null, 0, false);
		}
	}

	/**
	 * Checks login before starting, so a logged-out user gets a toast and the screen does not open
	 * from here.
	 */
	public static void launch(Context context) {
		ForumManager manager = ForumManager.getInstance((Application) context.getApplicationContext());
		if (!manager.isLoggedIn()) {
			ForumUtils.showToast(context, "要先登录才能邀请好友哦");
		} else {
			context.startActivity(new Intent(context, SettingInviteActivity.class));
		}
	}

	/**
	 * b is passed straight through as the last argument of shareWebpage. The receiver is
	 * registered before the share call is made.
	 */
	void shareInvite(boolean b) {
		WeChatShare wxm = WeChatShare.getInstance(this);
		registerShareReceiver();
		wxm.shareWebpage("http://share.example/InviteCode?invite_code=" + inviteCode, "您的好友邀请您注册有情有趣",
				"赶快加入有情有趣吧，注册立刻获取云币", loadShareIcon(), b);
	}

	private void copyInviteCode() {
		// Copies the displayed text, trimmed, rather than the inviteCode field. If the view is
		// empty, nothing is copied and no toast is shown.
		String code = codeText.getText().toString().trim();
		if (!StringUtils2.isEmpty(code)) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("邀请码", code);
			clipboard.setPrimaryClip(clip);
			ToastUtils.showToast(this, "复制成功", null, 0, false);
		}
	}

	private void togglePanel() {
		// Switches GONE to VISIBLE and any other state to GONE, so an INVISIBLE panel also becomes
		// GONE.
		if (!StringUtils2.isEmpty(inviteCode)) {
			if (sharePanel.getVisibility() == View.GONE) {
				sharePanel.setVisibility(View.VISIBLE);
			} else {
				sharePanel.setVisibility(View.GONE);
			}
		}
	}

	private Response.ErrorListener createErrorListener() {
		return new InviteErrorListener(this);
	}

	private Response.Listener<JSONObject> createResponseListener() {
		return new InviteResponseListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.copy_btn:
			copyInviteCode();
			break;
		case R.id.toggle_btn:
			togglePanel();
			break;
		}
	}

	/**
	 * Opens the system chooser with a plain-text share of the invite link. Unlike shareInvite, no
	 * receiver is registered here.
	 */
	final void shareToOthers() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
		String sAux = "http://share.example/InviteCode?invite_code=" + inviteCode;
		sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "分享"));
	}

	private Bitmap loadShareIcon() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.invite_icon);
	}

	/**
	 * Unregistering the previous receiver first stops repeated shares from stacking receivers on
	 * the same action.
	 */
	private void registerShareReceiver() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		if (shareReceiver != null) {
			manager.unregisterReceiver(shareReceiver);
		}
		shareReceiver = new ShareSuccessReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brisatix.forum.activity.ACTION_WXSHARE_SUCCESSED");
		manager.registerReceiver(shareReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the last share receiver so that it does not outlive the activity.
		if (shareReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
		super.onDestroy();
	}
}
