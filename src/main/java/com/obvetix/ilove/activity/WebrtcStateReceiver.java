/*
 * Broadcast receiver for the call screen that handles two WebRTC manager actions. A
 * connection-state broadcast carries a ConnectionState in "action_data" and sets the status text
 * of the delay view. Reaching the connected state also turns on the speakerphone. Audio-track
 * broadcasts are only logged, and unknown actions log an error.
 */
package com.obvetix.ilove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.obvetix.ilove.webrtc.ConnectionState;
import com.obvetix.ilove.webrtc.WebRTCManager;

class WebrtcStateReceiver extends BroadcastReceiver {

	final InteractionActivity activity;

	WebrtcStateReceiver(InteractionActivity activity) {
		this.activity = activity;
	}

	/**
	 * Registering with this filter limits delivery to the two actions that onReceive handles.
	 */
	public IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("webrtc_manager_connection_state_action");
		filter.addAction("webrtc_manager_audio_track_enabled");
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(InteractionActivity.TAG, "Receive action " + action);
		switch (action) {
		case "webrtc_manager_connection_state_action":
			ConnectionState state = (ConnectionState) intent.getSerializableExtra("action_data");
			Log.i(InteractionActivity.TAG, "Action data " + state);
			switch (state) {
			case CONNECTION_DISCONNECTED:
				activity.delayTimeView.setVisibility(View.VISIBLE);
				activity.delayTimeView.setText("语音通话已断开");
				break;
			case CONNECTION_INIT:
				activity.delayTimeView.setVisibility(View.VISIBLE);
				activity.delayTimeView.setText("语音通话连接中…");
				break;
			case CONNECTION_CONNECTED:
				activity.delayTimeView.setVisibility(View.VISIBLE);
				activity.delayTimeView.setText("语音通话已建立");
				WebRTCManager.getInstance(activity.getApplication()).enableSpeakerphone();
				break;
			case CONNECTION_NONE:
				// INVISIBLE keeps the view's space in the layout, unlike GONE.
				activity.delayTimeView.setVisibility(View.INVISIBLE);
				break;
			default:
				// Any other state clears the text but leaves the visibility as it was.
				activity.delayTimeView.setText(null);
				break;
			}
			break;
		case "webrtc_manager_audio_track_enabled":
			// The value defaults to true when the extra is absent, and it is only logged.
			boolean enabled = intent.getBooleanExtra("action_data", true);
			Log.i(InteractionActivity.TAG, "Action data " + enabled);
			break;
		default:
			Log.e(InteractionActivity.TAG, "Unknown action " + action);
			break;
		}
	}

}
