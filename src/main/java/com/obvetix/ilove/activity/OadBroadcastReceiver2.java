/*
 * Handles broadcasts from the Bluetooth LE service during an over-the-air firmware update. A
 * notify action is routed by characteristic UUID: an identify notification fills the activity's
 * targetImageHeader, and a block notification only logs the block number. A write action
 * increments the activity's packetCount and logs any non-success GATT status.
 */
package com.obvetix.ilove.activity;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvetix.ilove.common.ByteUtils;

import java.util.UUID;

/**
 * 处理蓝牙服务发来的OAD通知和写入结果
 */
class OadBroadcastReceiver2 extends BroadcastReceiver {
	final OadUpdateActivity activity;
	OadBroadcastReceiver2(OadUpdateActivity a){
		this.activity = a;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
        if ("com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY".equals(action)) {
        	final byte[] value = intent.getByteArrayExtra("com.obvetix.bluetooth.le.EXTRA_DATA");
        	// The UUID arrives as a Serializable extra and is compared with each characteristic by
        	// its string form.
        	final String uuidStr = ((UUID)intent.getSerializableExtra(
					"com.obvetix.bluetooth.le.EXTRA_UUID")).toString();
        	if (uuidStr.equals(activity.identifyCharacteristic.getUuid().toString())){
        		// image identify
        		activity.targetImageHeader.version = ByteUtils.toShort(value[1], value[0]);
				// The lowest bit of the version selects the image slot, B when set and A when
				// clear. The log shifts it away, so for example version 7 logs as ver=3, type=B.
				activity.targetImageHeader.type = ((activity.targetImageHeader.version & 0x1) == 1) ? 'B' : 'A';
				activity.targetImageHeader.length = ByteUtils.toShort(value[3], value[2]);
				
				Log.i(OadUpdateActivity.TAG, "targImg: ver=" + (activity.targetImageHeader.version >> 1 )
						+ ", type=" + activity.targetImageHeader.type);
        	} else if (uuidStr.equals(activity.blockCharacteristic.getUuid().toString())){
        		// finish a block
        		short blockFinished = ByteUtils.toShort(value[1], value[0]);
				Log.i(OadUpdateActivity.TAG, "finish block: " + blockFinished);
        	}
        } else if ("com.obvetix.bluetooth.le.ACTION_DATA_WRITE".equals(action)) {
        	activity.packetCount ++;
        	if (activity.packetCount % 20 == 0){
        	}
        	// A missing status extra defaults to GATT_SUCCESS, so only a failure the service
        	// actually reports is logged.
        	int status = intent.getIntExtra("com.obvetix.bluetooth.le.EXTRA_STATUS",
        			BluetoothGatt.GATT_SUCCESS);
        	if (status != BluetoothGatt.GATT_SUCCESS){
        		Log.e(OadUpdateActivity.TAG, "Write failed: " + status);
        	}
        }
	}
	
}
