/*
 * Fills a list with the owning ChoiceDialog's labels, one row each, and marks the row whose value
 * equals the dialog's default value. Values come from the dialog's value array when it exists,
 * otherwise from the labels themselves.
 */
package com.brisatix.forum.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.forum.R;

/*******************************************************************************
 * Generic list choice adapter
 ******************************************************************************/
class ChoiceAdapter extends BaseAdapter {
	
	/**
	 * Read on every call, so the rows always show the dialog's current arrays and default value.
	 */
	final ChoiceDialog dialog;
	private LayoutInflater inflater;
	
	/**
	 * @constructor
	 * @param dialog Owning choice dialog
	 */
	ChoiceAdapter(ChoiceDialog dialog) {

		this.dialog = dialog;
		inflater = LayoutInflater.from(dialog.getActivity());
	}

	@Override
	public int getCount() {
		return dialog.items.length;
	}

	@Override
	public Object getItem(int position) {
		return dialog.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled rows skip inflation, but both child views are rewritten, so no old label or
		// mark is left behind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_choice, parent, false);
		}
		
		TextView item = (TextView) convertView.findViewById(R.id.tv_choice_label);
		item.setText(dialog.items[position]);

		ImageView selection = (ImageView) convertView.findViewById(R.id.iv_choice_selected);

		// Example: with values {"m","f"} and default "f", only row 1 shows the mark; without
		// values the label itself is compared. Duplicate matching values mark several rows.
		if (dialog.defaultValue != null && (dialog.values != null ? dialog.values : dialog.items)[position].equals(dialog.defaultValue))
			selection.setVisibility(View.VISIBLE);
		else
			selection.setVisibility(View.GONE);
		
		return convertView;
	}
}
