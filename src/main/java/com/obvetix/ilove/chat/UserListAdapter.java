/*
 * Binds OnlineUserFragment's users list to rows showing an avatar, nickname, gender badge and tag
 * icons. The adapter keeps no data of its own and reads owner.users on each call, so the fragment
 * calls notifyDataSetChanged after adding users. Rows are recycled through a UserViewHolder kept
 * in each row view's tag.
 */
package com.obvetix.ilove.chat;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.model.Contact2;

/**
 * 在线用户列表适配器类
 */
class UserListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	final OnlineUserFragment owner;

	public UserListAdapter(OnlineUserFragment owner) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(owner.getActivity());
	}
	
	@Override
	public int getCount() {
		// A list not yet created counts as empty.
		return (owner.users == null) ? 0 : owner.users.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; OnlineUserFragment reads users by position
		// itself.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserViewHolder holder;
		// A row is inflated only when no recycled view is passed in; otherwise the holder stored
		// in its tag gives the child views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_online_users, parent, false);
			
    		holder = new UserViewHolder(owner);
    		holder.avatar = (RoundCustomNetworkImageView) convertView.findViewById(R.id.avatar);
    		holder.nameText = (TextView) convertView.findViewById(R.id.items_online_user);
    		holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
    		holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
    		convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		
		Contact2 user = owner.users.get(position);

		holder.nameText.setText(user.nickName);
		holder.sexIcon.setImageResource(ForumUtils.getGenderBadgeRes(user.sex));

		// Stored avatar bytes come first. Without them the default picture follows sex, and any
		// value other than F, including null, gets the male picture.
		if (user.avatar != null) {
			holder.avatar.setImageBitmap(ForumUtils.decodeByteArray(user.avatar));
		} else {
			if ("F".equalsIgnoreCase(user.sex)) {
				// female
				holder.avatar.setImageBitmap(BitmapFactory.decodeResource(owner.getResources(), 
						R.drawable.user_bg_default_woma_woman));
			} else {
				// male.
				holder.avatar.setImageBitmap(BitmapFactory.decodeResource(owner.getResources(), 
						R.drawable.user_bg_default_woma_man));
			}
		}

		// A recycled row still holds the previous user's tags, so they are cleared before this
		// user's are added.
		holder.tagLayout.removeAllViews();
		ForumUtils.addTagIconsFromJson(owner.getActivity(), holder.tagLayout, user.vip, user.devices);
		
		return convertView;
	}
	
}
