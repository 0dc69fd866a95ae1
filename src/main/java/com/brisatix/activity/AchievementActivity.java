package com.brisatix.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;

import java.util.List;

/**
 * The table of post achievements and the coins each one earns.
 */
public class AchievementActivity extends BaseActivity {

	List<String> titles = new PostStatList(this);
	List<String> descriptions = new AchievementLabelList(this);
	List<Integer> cloudCoinRewards = new AchievementCountList(this);
	List<Integer> goldCoinRewards = new AchievementCoinList(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);
		((ListView) findViewById(R.id.achievement_list)).setAdapter(new AchievementListAdapter(this, this));
	}
}
