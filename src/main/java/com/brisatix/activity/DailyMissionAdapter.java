/*
 * Feeds a list view one three-column row per Mission, showing its action, num and priase fields.
 * Callers swap in a whole new list through setMissions, which copies the entries into the
 * adapter's own list and triggers a redraw. The row position doubles as the item id.
 */
package com.brisatix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisatix.forum.model.Mission;

import java.util.ArrayList;

class DailyMissionAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	ArrayList<Mission> missions = new ArrayList<Mission>();

	final DailyMissionActivity activity;

	public DailyMissionAdapter(DailyMissionActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears before adding, so each call replaces the held list instead of appending to it.
	 */
	public void setMissions(ArrayList<Mission> arraylist) {
		missions.clear();
		missions.addAll(arraylist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public Object getItem(int position) {
		return missions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call; convertView is not reused.
		View retView = inflater.inflate(R.layout.item_simple_3_row, parent, false);

		Mission mission = (Mission) getItem(position);

		((TextView) retView.findViewById(R.id.value1)).setText(mission.action);
		((TextView) retView.findViewById(R.id.value2)).setText(mission.num);
		((TextView) retView.findViewById(R.id.value3))
				.setText(mission.priase);

		return retView;
	}
}
