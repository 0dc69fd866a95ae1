package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.security.LockActivity;
import com.brisatix.security.LockManager;
import com.brisatix.security.LockMode;

/**
 * Gesture lock settings: set or change the pattern, and clear it. Both go through LockActivity,
 * which asks for the old pattern first when one is set.
 */
public class GestureSetupActivity extends BaseActivity {

	private TextView changeText;
	private View clearLayout;

	public static void start(Context context) {
		context.startActivity(new Intent(context, GestureSetupActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		setActionBarTitle(getString(R.string.gesture_setting));
		changeText = (TextView) findViewById(R.id.gesture_change_text);
		findViewById(R.id.gesture_change_layout).setOnClickListener(new GestureSetupClickListener(this));
		clearLayout = findViewById(R.id.gesture_clear_layout);
		clearLayout.setOnClickListener(new GestureClearClickListener(this));
	}

	/**
	 * Refreshed on each return from LockActivity: clearing is offered only while a pattern is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean hasPattern = LockManager.hasPattern();
		int changeTitle = hasPattern ? R.string.change_gusture : R.string.set_gusture;
		changeText.setText(changeTitle);
		clearLayout.setVisibility(hasPattern ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	final void openChangePass() {
		LockActivity.start(this, LockMode.ChangePass);
	}

	final void openClearPass() {
		LockActivity.start(this, LockMode.ClearPass);
	}
}
