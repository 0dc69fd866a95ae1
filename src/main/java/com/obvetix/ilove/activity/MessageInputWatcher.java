/*
 * Text watcher on the chat input that, after every edit, collapses the extra panel and swaps the
 * send and extra buttons.
 */
package com.obvetix.ilove.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class MessageInputWatcher implements TextWatcher{
	final MessageListActivity activity;

	MessageInputWatcher(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.extraPanel.setVisibility(View.GONE);
		String message = s.toString();
		// The send button shows only when the text has a non-whitespace character; "  " trims to
		// empty, so the extra button returns instead.
		boolean ready = !TextUtils.isEmpty(message)
				&& !TextUtils.isEmpty(message.trim());
		if (ready) {
			activity.sendButton.setVisibility(View.VISIBLE);
			activity.extraButton.setVisibility(View.INVISIBLE);
		} else {
			activity.sendButton.setVisibility(View.INVISIBLE);
			activity.extraButton.setVisibility(View.VISIBLE);
		}
	}
}
