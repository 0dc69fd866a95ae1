package com.obvetix.ilove.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetix.ilove.R;

/**
 * Lists the cities to pick from, under the current location (argument "location"). The picked
 * city goes back to the caller as the result's "location".
 */
public class CityPickerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_location_select, container, false);
		String location = getArguments() != null ? getArguments().getString("location") : null;
		if (location != null) {
			TextView header = (TextView) inflater.inflate(R.layout.header_current_location, list, false);
			header.setText(getString(R.string.current_location, location));
			list.addHeaderView(header, null, false);
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_location,
				getResources().getStringArray(R.array.cities)));
		list.setOnItemClickListener(new CityClickListener(this));
		return list;
	}
}
