/*
 * Prepares an interaction before the live screen opens. start() checks Bluetooth LE support when
 * accepting with no peer device name, then opens this dialog-style screen with the action, peer
 * JID and device name. If the BLE connector knows at least one device, the start or accept request
 * goes straight to MessageManager; otherwise DeviceScanActivity runs first, and only RESULT_OK
 * from it sends the request. launchInteraction installs a new InteractionBridge for the pending
 * session and hands over to InteractionActivity.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.ChatListener;
import com.obvetix.ilove.background.InteractionBridge;
import com.obvetix.ilove.background.Interaction;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.common.BleConnector;
import com.obvetix.ilove.common.BleDevice;
import com.obvetix.ilove.common.DeviceControl;

public class InteractionPreActivity extends BaseActivity {
	private String peerJid;
	private CallAction action;
	private ChatListener callback;
	private BleDevice deviceRegistry;
	private String peerDeviceName;

	/**
	 * If setInstance throws, the pending interaction is ended and an error message is posted to
	 * the UI thread through showMessage.
	 */
	final void launchInteraction() {
		MessageManager mgr = MessageManager.getInstance(getApplication());
		Account myself = Account.getInstance(getApplication());
		InteractionBridge bridge = new InteractionBridge(getApplication());
		try {
			InteractionBridge.setInstance(bridge);
		} catch (Exception e) {
			e.printStackTrace();
			mgr.terminateInteraction(myself, ":)");
			showMessage(getResources().getString(R.string.interaction_message_error));
			return;
		}
		// The session is set on the bridge before InteractionActivity starts, and that activity
		// picks up the bridge through getInstance in onCreate.
		Interaction session = myself.getPendingInteraction();
		bridge.setInteraction(session);
		InteractionActivity.start(this, session.getBareJid());
		finish();
	}

	/**
	 * Only an accept with an empty peer device name needs local BLE support; if the check fails,
	 * its message is shown as a toast and nothing is started.
	 */
	public static void start(Context ctx, CallAction action, String peerJid, String peerDeviceName) {

		if (action == CallAction.accept) {
			if (TextUtils.isEmpty(peerDeviceName)) {
				try {
					DeviceControl.checkBleSupport(ctx);
				} catch (Exception e) {
					ToastUtils.showToast(ctx, e.getMessage(), null,
							Toast.LENGTH_SHORT, true);
					return;
				}
			}
		}

		Intent in = new Intent(ctx, InteractionPreActivity.class);
		in.putExtra("extra_action", action.toString());
		in.putExtra("extra_jid", peerJid);
		in.putExtra("peer_device_name", peerDeviceName);
		ctx.startActivity(in);
	}

	void showMessage(String message) {
		runOnUiThread(new ShowToastAndFinishRunnable(this, message));
	}

	/**
	 * start asks for a new interaction with peerJid; accept answers the pending incoming one with
	 * true. Both report back through callback.
	 */
	private void sendRequest() {
		MessageManager mgr = MessageManager.getInstance(getApplication());
		Account myself = Account.getInstance(getApplication());
		if (action.equals(CallAction.start)) {
			mgr.startInteraction(myself, peerJid, callback);
		} else {
			mgr.decideIncomingInteraction(myself, true, callback);
		}
	}

	/**
	 * Result of DeviceScanActivity, request code 0; any result other than RESULT_OK, including
	 * backing out with RESULT_CANCELED, shows the unregistered-device toast and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			sendRequest();
		} else {
			ToastUtils.showResourceToast(this, R.string.alert_device_unregistered,
					-1, Toast.LENGTH_SHORT, true);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so this screen closes only through the request flow or a failure.
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_prepare);
		setFinishOnTouchOutside(false);
		
		// Fixed window offset and size in pixels for the dialog-style window.
		LayoutParams params = getWindow().getAttributes();  
        params.x = -20;  
        params.height = 600 ;  
        params.width = 800;  
        params.y = -10;  
        this.getWindow().setAttributes(params);  
        
		deviceRegistry = BleConnector.getInstance(getApplication());
		String action = getIntent().getStringExtra("extra_action");
		peerDeviceName = getIntent().getStringExtra("peer_device_name");
		// Accept needs no JID because sendRequest answers the pending incoming interaction; start
		// without a JID, or an unknown action, finishes at once.
		if (CallAction.start.toString().equals(action)) {
			String peerJid = getIntent().getStringExtra("extra_jid");
			if (peerJid == null) {
				finish();
				return;
			}
			this.peerJid = peerJid;
			this.action = CallAction.start;
			setTitle(R.string.interaction_prepare_start);
		} else if (CallAction.accept.toString().equals(action)) {
			this.action = CallAction.accept;
			setTitle(R.string.interaction_prepare_accept);
		} else {
			finish();
			return;
		}
		this.callback = new InteractionPreCallback(this);
		if (deviceRegistry != null && deviceRegistry.getDeviceCount() >= 1) {
			sendRequest();
		} else {
			Intent in = new Intent(this, DeviceScanActivity.class);
			if (CallAction.start.toString().equals(action)) {
				in.putExtra("peerHasDevice", true);
				in.putExtra("startInteraction", true);
			} else if (CallAction.accept.toString().equals(action)) {
				// peerHasDevice is always true for start; for accept it follows whether a peer
				// device name was passed.
				if (TextUtils.isEmpty(peerDeviceName)) {
					in.putExtra("peerHasDevice", false);
				} else {
					in.putExtra("peerHasDevice", true);
				}
				in.putExtra("startInteraction", false);
			}
			startActivityForResult(in, 0);
		}
	}
}
