/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no registry serves: a
 * support-v4 FragmentActivity whose content view sits in a SlidingMenu above the behind view.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSlidingMenu();
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		setContentView(view);
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	@Override
	public void showContent() {
		getSlidingMenu().showContent();
	}
}
