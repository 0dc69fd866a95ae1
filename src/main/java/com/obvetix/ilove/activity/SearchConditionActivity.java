package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

/**
 * Searches users by keyword; a found user opens its detail screen.
 */
public class SearchConditionActivity extends BaseActivity implements View.OnClickListener {
	static final String logTag = ILove.TAG + "SearchConditionActivity";
	SearchResultAdapter resultAdapter;
	View statusView;
	private EditText keywordInput;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SearchConditionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_condition);
		setActionBarTitle(getString(R.string.search_friend_hint));
		keywordInput = (EditText) findViewById(R.id.keyword);
		statusView = findViewById(R.id.status);
		ListView list = (ListView) findViewById(R.id.list);
		resultAdapter = new SearchResultAdapter(this);
		list.setAdapter(resultAdapter);
		list.setOnItemClickListener(resultAdapter);
		findViewById(R.id.search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyword = keywordInput.getText().toString().trim();
		if (keyword.isEmpty()) {
			return;
		}
		showProgressDialog(this, "请稍后", false, null);
		new SearchUserTask(this).execute(keyword);
	}
}
