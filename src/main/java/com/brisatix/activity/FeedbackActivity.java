package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback text to the forum server; the screen closes once it is accepted.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	static final String logTag = "FeedbackActivity";

	private EditText contentInput;

	public static void start(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contentInput = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = contentInput.getText().toString().trim();
		if (content.length() == 0) {
			ErrorToast.show(this, "请输入反馈内容");
		} else if (ForumManager.checkLoginAndNetwork(false)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			User user = ForumManager.getInstance(getApplication()).getUser();
			if (user != null) {
				params.put("uid", user.uid);
			}
			ForumManager.addRequest(new JsonObjectRequest(Request.Method.POST, ApiUrls.FEEDBACK_URL, params,
					new FeedbackResponseListener(this), new FeedbackErrorListener(this)));
			showLoading(this, "正在提交");
		}
	}
}
