package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.brisatix.forum.BaseActivity;

public class SettingDeviceActivity extends BaseActivity {

	/**
	 * Starts the screen with no extras; onCreate reads nothing from the intent.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingDeviceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setting);

		setActionBarTitle("我的设备");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items for device
		return false;
	}

}
