package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;

/**
 * Today's missions in three lists (coin tasks, charm tasks, how to make friends), with the
 * achievement, level and friend-add pages one tap away.
 */
public class DailyMissionActivity extends BaseActivity implements View.OnClickListener {

	static final String logTag = "DailyMissionActivity";

	DailyMissionDetailAdapter taskAdapter;
	DailyMissionAdapter achievementAdapter;
	DailyMissionAdapter inviteAdapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, DailyMissionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_mission);
		taskAdapter = new DailyMissionDetailAdapter(this, this);
		achievementAdapter = new DailyMissionAdapter(this, this);
		inviteAdapter = new DailyMissionAdapter(this, this);
		((ListView) findViewById(R.id.mission_task_list)).setAdapter(taskAdapter);
		((ListView) findViewById(R.id.mission_meili_list)).setAdapter(achievementAdapter);
		((ListView) findViewById(R.id.mission_chat_list)).setAdapter(inviteAdapter);
		findViewById(R.id.mission_achievement_entry).setOnClickListener(this);
		findViewById(R.id.mission_upgrade_entry).setOnClickListener(this);
		findViewById(R.id.mission_friend_add_entry).setOnClickListener(this);
		if (ForumManager.checkLoginAndNetwork(true)) {
			ForumManager.addRequest(new JsonObjectRequest(ApiUrls.MISSION_DAILY_URL + "?uid="
					+ ForumManager.getInstance(getApplication()).getUser().uid, null,
					new DailyMissionResponseListener(this), new DailyMissionErrorListener(this)));
			showLoading(this, "正在加载");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mission_achievement_entry:
			startActivity(new Intent(this, AchievementActivity.class));
			break;
		case R.id.mission_upgrade_entry:
			startActivity(new Intent(this, UpgradeSystemActivity.class));
			break;
		case R.id.mission_friend_add_entry:
			startActivity(new Intent(this, FriendAddActivity.class));
			break;
		}
	}
}
