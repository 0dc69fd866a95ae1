package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ForumUtils;

/**
 * About page: the app's name and installed version.
 */
public class AppAboutActivity extends BaseActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, AppAboutActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_about);
		((TextView) findViewById(R.id.about_version)).setText("版本 " + ForumUtils.getVersionName(this));
	}
}
