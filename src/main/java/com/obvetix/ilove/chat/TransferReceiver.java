/*
 * Receives broadcasts for DeviceInteractionFragment. A control-mode broadcast updates the device
 * icon when the mode is Stream. A transfer-data broadcast reads its first byte as a value from 0
 * to 255, picks an animated background by band, and writes the value into deviceName. The
 * deviceName text also holds the previous value, so the background changes only when the band
 * does. getFilter supplies the two actions for registration.
 */
package com.obvetix.ilove.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;

import com.obvetix.ilove.R;
import com.obvetix.ilove.common.ControlMode;

class TransferReceiver extends BroadcastReceiver {
	final DeviceInteractionFragment owner;
	
	TransferReceiver(DeviceInteractionFragment owner){
		this.owner = owner;
	}
	
	private IntentFilter filter;
	/**
	 * Built on first use and reused, so every call returns the same filter.
	 */
	public IntentFilter getFilter(){
		if (filter == null){
			filter = new IntentFilter();
			filter.addAction("action_send_control_mode");
			filter.addAction("action_send_transfer_data");
		}
		return filter;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("action_send_control_mode")){
			ControlMode mode = (ControlMode) intent.getSerializableExtra("action_data");
			if (mode.equals(ControlMode.Stream)){
				owner.updateDeviceIcon();
			}
		}else if (action.equals("action_send_transfer_data")){
			
			// The previous value comes from the deviceName text, which must hold an integer string
			// or parseInt throws.
			int currentData = Integer.parseInt(owner.deviceName.getText().toString());
			byte[] data = intent.getByteArrayExtra("action_data");
			// Masking makes the byte unsigned, so a byte of -1 becomes 255.
			int dataValue = data[0] & 0xff;
			
			boolean needChange = false;
			Log.d(DeviceInteractionFragment.TAG, "ACTION DATA " + dataValue);
			// The background only changes when the value moves into another band of 60
			if (dataValue == 0){
				if (currentData == 0){
				}else{
					needChange = true;
					// Resource id 0 removes the background.
					owner.deviceIcon.setBackgroundResource(0);
				}
			}else if (dataValue < 60){
				// Example: previous value 45 and new value 70 fall in different bands, so the icon
				// switches to the second animation. Previous 80 and new 100 share a band, so
				// nothing changes.
				if (currentData >= 60 || currentData == 0){
					needChange = true;
					owner.deviceIcon.setBackgroundResource(R.drawable.anim_device_achievement_1);
				}
			}else if (dataValue < 120){
				if (currentData >= 120 || currentData < 60){
					needChange = true;
					owner.deviceIcon.setBackgroundResource(R.drawable.anim_device_achievement_2);
				}
			}else if (dataValue < 180){
				if (currentData >= 180 || currentData < 120){
					needChange = true;
					owner.deviceIcon.setBackgroundResource(R.drawable.anim_device_achievement_3);
				}
			}else if (dataValue < 240){
				if (currentData >= 240 || currentData < 180){
					needChange = true;
					owner.deviceIcon.setBackgroundResource(R.drawable.anim_device_achievement_4);
				}
			}else{
				if (currentData < 240){
					needChange = true;
					owner.deviceIcon.setBackgroundResource(R.drawable.anim_device_achievement_5);
				}
			}
			
			// The animation starts only after a change, so repeated values within one band do not
			// restart it.
			if (needChange){
				Log.i(DeviceInteractionFragment.TAG, "Change background");
				if (owner.deviceIcon.getBackground() instanceof AnimationDrawable){
					((AnimationDrawable) owner.deviceIcon.getBackground()).start();
				}
			}
			// Stores the new value for the next comparison.
			owner.deviceName.setText(String.valueOf(dataValue));
		}
	}

}
