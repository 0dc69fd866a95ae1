/*
 * Flattens several adapters into one list in which each section is a header row followed by that
 * adapter's rows, in the order the sections were added. Each position lookup walks the sections,
 * subtracting each section's size (its count plus one header) until the position falls inside one.
 * Headers use view type 0, and each section's own types are shifted past those of earlier
 * sections, so recycled rows never mix.
 */
package com.brisatix.forum.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionAdapter extends BaseAdapter {
	/**
	 * Iteration order here must match the order of headers, because getView picks a header by
	 * section number.
	 */
	public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
	public final ArrayAdapter<String> headers;
	
	public SectionAdapter(Context context) {
		// layout resource for the section header rows
		headers = new ArrayAdapter<String>(context, 2130903175);
	}
	
	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return section;
			// With sections of 2 and 3 items, positions 1–2 map to the first adapter, 3 is the
			// second header and 4 maps to its item 0; beyond the end the result is null.
			if (position < size)
				return adapter.getItem(position - 1);
			// otherwise search next section
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Object section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return 0;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionNum = 0;
		for (Object section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getView(sectionNum, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			// otherwise jump into next section
			position -= size;
			sectionNum++;
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// section headers (type 0) are not clickable
		return getItemViewType(position) != 0;
	}
}
