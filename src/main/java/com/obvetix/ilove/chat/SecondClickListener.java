/*
 * Click listener that holds a MessageTabFragment; its onClick takes no action.
 */
package com.obvetix.ilove.chat;

import android.view.View;

class SecondClickListener implements View.OnClickListener {
	
	final MessageTabFragment owner;
	
	SecondClickListener(MessageTabFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
	}

}
