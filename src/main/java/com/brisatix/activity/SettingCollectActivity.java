/*
 * Shows the collection list with a touch listener attached and offers no options menu. The
 * activity's own onClick is empty and is not registered on any view in this file.
 */
package com.brisatix.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.brisatix.forum.BaseActivity;

public class SettingCollectActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		
		setActionBarTitle("我的收藏");

		findViewById(R.id.collect_list).setOnTouchListener(
				new CollectTouchListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// no options for collect activity
		return false;
	}

	@Override
	public void onClick(View view) {
	}
}
