package com.brisatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.ilove.background.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a splash, and on the first start of a new version code the guide pages, then the
 * main screen or the login screen. The lock check runs in the base class of either.
 */
public class AppStart extends Activity implements View.OnClickListener {
	View splashView;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		splashView = findViewById(R.id.splash);
		splashView.setOnTouchListener(new IgnoreTouchListener(this));
		int saved = getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("Verison_Code", 0);
		if (saved != ForumUtils.getVersionCode(this)) {
			// first start of this version: the splash fades away over the guide
			LayoutInflater inflater = getLayoutInflater();
			List<View> pages = new ArrayList<View>();
			pages.add(inflater.inflate(R.layout.start_layout1, null));
			pages.add(inflater.inflate(R.layout.start_layout2, null));
			pages.add(inflater.inflate(R.layout.start_layout3, null));
			View last = inflater.inflate(R.layout.start_layout4, null);
			last.findViewById(R.id.start_enter).setOnClickListener(this);
			pages.add(last);
			ViewPager pager = (ViewPager) findViewById(R.id.start_pager);
			pager.setAdapter(new ViewPagerAdapter(pages));
			pager.setVisibility(View.VISIBLE);
			handler.postDelayed(new SplashFadeRunnable(this), 1000);
		} else {
			handler.postDelayed(new SplashNavigateRunnable(this), 2000);
		}
	}

	@Override
	public void onClick(View v) {
		// the guide's last page: remember this version, then go on
		new VersionSaveRunnable(this).run();
		navigate();
	}

	void navigate() {
		if (isFinishing())
			return;
		if (Account.getInstance(getApplication()).isLogined())
			Main_start.start(this);
		else
			LoginActivity.start(this, new Intent(this, Main_start.class));
		finish();
	}
}
