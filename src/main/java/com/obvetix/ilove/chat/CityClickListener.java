package com.obvetix.ilove.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Returns the tapped city to the caller of CityPickerFragment's screen. */
class CityClickListener implements AdapterView.OnItemClickListener {

	final CityPickerFragment fragment;

	CityClickListener(CityPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity activity = fragment.getActivity();
		Intent data = new Intent();
		data.putExtra("location", (String) parent.getItemAtPosition(position));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
