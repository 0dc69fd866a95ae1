/*
 * Supplies an Android list with one row per entry in the activity's titles list. For the same
 * position it also reads descriptions, cloudCoinRewards and goldCoinRewards. All four lists live
 * on AchievementActivity, and the last three must be at least as long as titles, or getView throws
 * IndexOutOfBoundsException. getItem returns null, so callers read row data from the activity's
 * lists by position.
 */
package com.brisatix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AchievementListAdapter extends BaseAdapter {
    final AchievementActivity activity;
    private LayoutInflater inflater;

    public AchievementListAdapter(AchievementActivity that, Context context) {
        activity = that;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return activity.titles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so a recycled row
        // never carries stale text.
        View view = inflater.inflate(R.layout.achievement_item_layout, parent, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.achievement_title);
        titleTextView.setText(activity.titles.get(position));

        TextView contentTextView = (TextView) view.findViewById(R.id.achievement_content);
        contentTextView.setText(activity.descriptions.get(position));

        TextView meiliTextView = (TextView) view.findViewById(R.id.achievement_meili);
        // The reward number is shown with a per-time unit suffix, so a reward of 5 renders as "5"
        // followed by the unit.
        meiliTextView.setText(activity.cloudCoinRewards.get(position) + "云币/次");

        TextView coinTextView = (TextView) view.findViewById(R.id.achievement_coin);
        coinTextView.setText(activity.goldCoinRewards.get(position) + "金币/次");

        return view;
    }
}
