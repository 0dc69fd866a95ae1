/*
 * A device settings screen with one clickable entry, which opens OadUpdateActivity. It offers no
 * options menu, and launch can start it from any Context.
 */
package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.activity.OadUpdateActivity;

public class SettingDeviceActivity extends BaseActivity implements View.OnClickListener {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingDeviceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setting);

		setActionBarTitle("我的设备");
		findViewById(R.id.device_oad_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// the connected toy's firmware update
		startActivity(new Intent(this, OadUpdateActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items for device
		return false;
	}

}
