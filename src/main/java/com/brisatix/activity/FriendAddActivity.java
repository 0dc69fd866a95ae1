package com.brisatix.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;

/**
 * The friend-add missions and how far the user has come with each.
 */
public class FriendAddActivity extends BaseActivity {

	static final String logTag = "FriendAddActivity";

	FriendAddAdapter friendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		friendAdapter = new FriendAddAdapter(this, this);
		((ListView) findViewById(R.id.friend_add_list)).setAdapter(friendAdapter);
		if (ForumManager.checkLoginAndNetwork(true)) {
			ForumManager.addRequest(new JsonObjectRequest(ApiUrls.MISSION_FRIEND_ADD_URL + "?uid="
					+ ForumManager.getInstance(getApplication()).getUser().uid, null,
					new FriendAddResponseListener(this), new FriendAddErrorListener(this)));
			showLoading(this, "正在加载");
		}
	}
}
