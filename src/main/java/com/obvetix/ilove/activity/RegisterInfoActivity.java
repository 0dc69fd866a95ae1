package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.MessageManager;

/**
 * The new account's nickname and gender, saved to its vCard; then the main screen.
 */
public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener {
	Handler handler;
	String gender;
	private EditText nicknameInput;

	/** The account is the one just registered and logged in. */
	public static void start(Context context, String account) {
		context.startActivity(new Intent(context, RegisterInfoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_info);
		handler = new Handler();
		nicknameInput = (EditText) findViewById(R.id.info_nickname);
		((RadioGroup) findViewById(R.id.radioSex)).setOnCheckedChangeListener(new GenderCheckListener(this));
		findViewById(R.id.info_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String nickname = nicknameInput.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(this, R.string.error_empty_register_nickname, Toast.LENGTH_SHORT).show();
			return;
		}
		if (gender == null) {
			Toast.makeText(this, R.string.register_sex_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress(this, null);
		// updateAccountPref hands its values to the vCard as nickname, sex, label and avatar
		MessageManager.getInstance(getApplication()).updateAccountPref(nickname, gender, null, null,
				new InfoCallback(this));
	}

	void hideProgress() {
		hideProgress(this);
	}
}
