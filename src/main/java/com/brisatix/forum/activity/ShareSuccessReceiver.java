/*
 * Acts once per registration: on any broadcast it unregisters the activity's share receiver from
 * LocalBroadcastManager and clears that field, then records a view only when the action is the
 * share-success one.
 */
package com.brisatix.forum.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

// 微信分享成功回调
class ShareSuccessReceiver extends BroadcastReceiver {
	
	final TopicsDetailActivity activity;
	
	ShareSuccessReceiver (TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The null check avoids a second unregister if another broadcast arrives.
		if (activity.shareReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(activity.shareReceiver);
			activity.shareReceiver = null;
		}
		
		final String action = intent.getAction();
        switch (action) {
        case "com.brisatix.forum.activity.ACTION_WXSHARE_SUCCESSED":
        	
        	activity.recordView();
        	break;
        }
	}
}
