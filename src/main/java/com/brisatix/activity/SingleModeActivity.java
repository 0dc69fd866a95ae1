/*
 * Single-device mode screen that shows a dismissible tips banner above a two-page ViewPager.
 * onCreate binds the layouts and wires the close button before building the pager. The options
 * menu is suppressed.
 */
package com.brisatix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.chat.DeviceInteractionFragment;
import com.obvetix.ilove.chat.LevelFragment;

import java.util.ArrayList;

public class SingleModeActivity extends BaseActivity implements View.OnClickListener{
	
	private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    ImageButton closeButton;
    RelativeLayout tipLayout;
    RelativeLayout modeLayout;


	/**
	 * Page 0 is the level fragment and page 1 the interaction fragment, following list order.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.view_pager_single_mode);
        fragments = new ArrayList<Fragment>();
        LevelFragment levelFragment = new LevelFragment();
        DeviceInteractionFragment behaviorsFragment = new DeviceInteractionFragment();
        fragments.add(levelFragment);
        fragments.add(behaviorsFragment);
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(),
                fragments)); // 初始化adapter
        viewPager.setCurrentItem(0);
        // Page changes are reported to a PageIndicatorListener built with this activity.
        viewPager.setOnPageChangeListener(new PageIndicatorListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_high_exposure_tips:
			// Hiding the tips only changes visibility, so a recreated activity shows them again.
			tipLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_mode);
		setActionBarTitle("单机模式");
		
		closeButton = (ImageButton) findViewById(R.id.close_high_exposure_tips);
		tipLayout = (RelativeLayout) findViewById(R.id.layout_high_exposure_tips);
		modeLayout = (RelativeLayout) findViewById(R.id.layout_single_mode);
		
		// The close button hides tipLayout, so both are looked up before the listener is set.
		closeButton.setOnClickListener(this);
		
		initViewPager();
	}

}
