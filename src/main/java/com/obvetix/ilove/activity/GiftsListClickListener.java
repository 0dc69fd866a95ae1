/*
 * View click listener tied to the gifts list screen through its activity field.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class GiftsListClickListener implements View.OnClickListener {

	final GiftsListMoreActivity activity;

	GiftsListClickListener(GiftsListMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
