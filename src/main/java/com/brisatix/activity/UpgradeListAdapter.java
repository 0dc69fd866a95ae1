/*
 * Supplies a list with one row per entry of the activity's rewardList. Row i shows level i+1, the
 * drawable id at rewardList index i, and the costList value at index i as text. costList must
 * therefore be at least as long as rewardList.
 */
package com.brisatix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class UpgradeListAdapter extends BaseAdapter {
    final UpgradeSystemActivity activity;
    private LayoutInflater inflater;

    public UpgradeListAdapter(UpgradeSystemActivity that, Context context) {
        activity = that;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return activity.rewardList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, and the ViewHolder lint check is
        // suppressed for this.
        View view = inflater.inflate(R.layout.single_upgrade_item_layout, parent, false);

        TextView levelTextView = (TextView) view.findViewById(R.id.upgrade_item_level_textview);
        // Positions start at 0, so position 0 shows level 1.
        levelTextView.setText((position + 1) + "");

        ImageView iconView = (ImageView) view.findViewById(R.id.upgrade_item_iconview);
        iconView.setImageResource(activity.rewardList.get(position));

        TextView spendTextView = (TextView) view.findViewById(R.id.upgrade_item_meilicount_textview);
        spendTextView.setText(activity.costList.get(position) + "");
        return view;
    }
}
