/*
 * Feeds the friend-add list one row per Mission. Each row shows the action, then the process and
 * condition texts, each split on ';' into separate lines. setMissions replaces the held list;
 * FriendAddResponseListener fills it from server data.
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

class FriendAddAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	ArrayList<Mission> missions = new ArrayList<Mission>();

	final FriendAddActivity activity;

	public FriendAddAdapter(FriendAddActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	// Joins the ';'-separated parts of s with line breaks
	private String formatLines(String s) {
		int i;
		String result = "";
		// Example: "x;y" becomes "x\ny". An empty middle part as in "x;;y" keeps a blank line, but
		// split discards trailing empty parts, so "x;" gives "x".
		String lines[] = s.split(";");
		for (i = 0; i < lines.length; ++i) {
			result += lines[i];
			if (i != lines.length - 1) {
				result += "\n";
			}
		}
		return result;

	}

	/**
	 * Replaces rather than appends, then tells the list view to redraw.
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

		Mission mission = (Mission) getItem(position);

		// The inflated layout must contain value1, value2 and value3 views, since all three are
		// looked up and written below.
		View retView = inflater.inflate(R.layout.item_simple_2_row, parent,
				false);

		((TextView) retView.findViewById(R.id.value1)).setText(mission.action);

		((TextView) retView.findViewById(R.id.value2)).setText(formatLines(mission.process));

		((TextView) retView.findViewById(R.id.value3)).setText(formatLines(mission.condition));

		return retView;
	}

}
