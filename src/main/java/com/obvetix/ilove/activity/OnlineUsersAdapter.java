package com.obvetix.ilove.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.model.Contact2;

/**
 * One row per online user: the nickname with the sex badge.
 */
class OnlineUsersAdapter extends BaseAdapter {
    final WolkamoOnlineActivity activity;

    OnlineUsersAdapter(WolkamoOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.users.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Contact2 user = activity.users.get(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(user.nickName);
        text.setCompoundDrawablesWithIntrinsicBounds(ForumUtils.getGenderBadgeRes(user.sex), 0, 0, 0);
        return convertView;
    }
}
