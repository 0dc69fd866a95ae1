/*
 * Click listener that holds a MessageTabFragment; its onClick takes no action.
 */
package com.obvetix.ilove.chat;

import android.view.View;

class ThirdClickListener implements View.OnClickListener {

	final MessageTabFragment owner;
	
	ThirdClickListener(MessageTabFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
	}
}
