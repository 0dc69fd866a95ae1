package com.brisatix.forum.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many of the 200 characters a topic may hold are left.
 */
class TextCountWatcher implements TextWatcher {

	final TopicCommitActivity activity;

	TextCountWatcher(TopicCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.wordCountView.setText("还可以写" + (200 - s.length()) + "字");
	}
}
