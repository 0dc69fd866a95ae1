package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.chat.OnlineUserFragment;

/**
 * Hosts the online user list; the fragment opens a tapped user's detail screen.
 */
public class OnlineUserActivity extends BaseActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, OnlineUserActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_user);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new OnlineUserFragment()).commit();
		}
	}
}
