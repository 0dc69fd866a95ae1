/*
 * Shows which peer device the pending interaction belongs to by picking an animal icon from the
 * interaction's address. The view is inflated in onCreateView and the icon is refreshed each time
 * the fragment starts. A TransferReceiver is registered with the local broadcast manager only
 * between onStart and onStop.
 */
package com.obvetix.ilove.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.Interaction;
import com.obvetix.ilove.send.CompletionCallback;

public class DeviceInteractionFragment extends Fragment implements CompletionCallback {
	
	final static String TAG = ILove.TAG + "SensorInteractionFragment";
	ImageView deviceIcon;
	TextView deviceName;
	/**
	 * Created with the fragment, registered in onStart and removed in onStop, so it only receives
	 * broadcasts while the fragment is started.
	 */
	private TransferReceiver receiver = new TransferReceiver(this);
	
	private void initViews() {
	}
	
	final void updateDeviceIcon() {
		Account account = Account.getInstance(getActivity().getApplication());
		Interaction interaction = account.getPendingInteraction();
		// With no pending interaction the icon already shown is left unchanged.
		if (interaction == null)
			return;
        String deviceName = interaction.getAddress();
        Log.i(TAG, "Peer device name: " + deviceName);
        // Names match ignoring case, so "Wolkamo-Mona" still shows the rabbit; any other address,
        // including null, clears the icon.
        if ("wolkamo-wendy".equalsIgnoreCase(deviceName)) {
        	deviceIcon.setImageResource(R.drawable.animal_bear);
        } else if ("wolkamo-mona".equalsIgnoreCase(deviceName)) {
        	deviceIcon.setImageResource(R.drawable.animal_rabbit);
        } else if ("wolkamo-biu".equalsIgnoreCase(deviceName)) {
        	deviceIcon.setImageResource(R.drawable.animal_cat);
        } else {
        	deviceIcon.setImageBitmap(null);
        }
	}
	
	@Override
	public void complete() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interaction, container, false);
		deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
		deviceName = (TextView) view.findViewById(R.id.device_name);
        return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, receiver.getFilter());
        // Runs after onCreateView, so deviceIcon is already bound when the icon is updated.
        updateDeviceIcon();
	}
	
	@Override
	public void onStop() {
		super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
}
