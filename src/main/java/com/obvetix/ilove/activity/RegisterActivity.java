package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.ChatListener;
import com.obvetix.ilove.background.MessageManager;

/**
 * Creates an account (phone number or e-mail, password, optional invite code); the profile
 * follows in RegisterInfoActivity.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	Handler handler;
	EditText accountInput;
	ImageView validationIcon;
	String account;
	private EditText passwordInput;
	private EditText inviteInput;
	private final ChatListener registerListener = new RegisterCallback(this);

	/** The destination is not kept: registration ends on the main screen. */
	public static void start(Context context, Intent destIntent) {
		context.startActivity(new Intent(context, RegisterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		handler = new Handler();
		accountInput = (EditText) findViewById(R.id.register_account);
		validationIcon = (ImageView) findViewById(R.id.register_account_icon);
		passwordInput = (EditText) findViewById(R.id.register_password);
		inviteInput = (EditText) findViewById(R.id.register_invite_code);
		accountInput.setOnFocusChangeListener(new RegisterFocusValidator(this));
		passwordInput.setOnFocusChangeListener(new HintFocusListener(this));
		inviteInput.setOnFocusChangeListener(new HintFocusListener(this));
		inviteInput.setOnEditorActionListener(new RegisterEditorActionListener(this));
		findViewById(R.id.register_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		attemptRegister();
	}

	boolean isValidAccount(String name) {
		return name.matches("[0-9]{11}") || Patterns.EMAIL_ADDRESS.matcher(name).matches();
	}

	void attemptRegister() {
		String name = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		int error = 0;
		if (TextUtils.isEmpty(name))
			error = R.string.error_empty_register_name;
		else if (!isValidAccount(name))
			error = R.string.error_format_register_name;
		else if (TextUtils.isEmpty(password))
			error = R.string.error_empty_register_password;
		else if (password.length() < 6 || password.length() > 16)
			error = R.string.error_format_register_password;
		if (error != 0) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		account = name;
		showProgress(this, null);
		MessageManager.getInstance(getApplication()).registerExt(name, password, null, null, null,
				inviteInput.getText().toString().trim(), registerListener);
	}

	void hideProgress() {
		hideProgress(this);
	}
}
