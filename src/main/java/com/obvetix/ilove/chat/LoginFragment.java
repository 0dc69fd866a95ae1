package com.obvetix.ilove.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.LoginActivity;

/**
 * Shown in a tab while logged out: its button opens the login screen.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		view.findViewById(R.id.login_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		LoginActivity.start(getActivity(), null);
	}
}
