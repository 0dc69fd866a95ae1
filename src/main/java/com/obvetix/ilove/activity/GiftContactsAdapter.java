/*
 * List adapter with one row per entry in the gifts screen's gifts list. Each row shows the
 * sender's avatar or a sex-based default, the gift image, the nickname, the formatted time, a send
 * text and an online icon. Tapping a row opens the sender's details through ContactClickListener.
 * Rows are recycled through a GiftItemHolder kept as the view tag. The activity owns the list, so
 * it must call notifyDataSetChanged after changing it.
 */
package com.obvetix.ilove.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.ReceivedGift;

class GiftContactsAdapter extends BaseAdapter {

	/**
	 * Source of the gifts list and of string resources. It is read on every count and every bind.
	 */
	final GiftsListMoreActivity activity;

	private LayoutInflater inflater;

	public GiftContactsAdapter(GiftsListMoreActivity giftsListMoreActivity) {
		this.activity = giftsListMoreActivity;
		// The inflater is built once from the application context.
		this.inflater = LayoutInflater.from(activity.getApplication());
	}

	@Override
	public int getCount() {
		return activity.gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftItemHolder holder;
		// Both labels are looked up on every bind, recycled rows included.
		String sendText = activity.getString(R.string.send);
		String yunbiText = activity.getString(R.string.yunbi);
		// On the first use of a row view, the layout is inflated and its child lookups are cached
		// in a holder set as the tag. Recycled views take that holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gift_list_item, parent, false);
			holder = new GiftItemHolder(activity);
			holder.rootView = convertView.findViewById(R.id.root_view);
			holder.avatar = (RoundCustomNetworkImageView) convertView.findViewById(R.id.avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.timestamp);
			holder.photo = (RoundCustomNetworkImageView) convertView.findViewById(R.id.photo);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			convertView.setTag(holder);
		} else {
			holder = (GiftItemHolder) convertView.getTag();
		}

		ReceivedGift gift = activity.gifts.get(position);
		// Any sex value other than "F" (in any letter case), such as "M", selects the male default
		// avatar and the male icon.
		boolean isFemale = gift.sex.equalsIgnoreCase("F");
		int defaultAvatarId = isFemale ? R.drawable.avatar_default_sd : R.drawable.avatar_default_bd;
		if (StringUtils2.isEmpty(gift.avatarUrl)) {
			holder.avatar.setImageResource(defaultAvatarId);
		} else {
			holder.avatar.loadImageWithDefault(gift.avatarUrl, RequestManager.getImageLoader(), defaultAvatarId);
		}
		holder.photo.setImageUrl(gift.image, RequestManager.getImageLoader());
		holder.nameText.setText(gift.nickname);
		holder.timeText.setText(AppHelper.formatDetailedTime(gift.time + ""));
		// The four parts are joined with no separators. For example, a price of 10 is followed
		// directly by the unit text.
		holder.contentText.setText(sendText + yunbiText + gift.price + gift.unit);
		holder.statusIcon.setImageResource(isFemale ? R.drawable.female_online : R.drawable.male_online);
		// A new listener is made on every bind, so a recycled row always opens the gift at its
		// current position.
		holder.rootView.setOnClickListener(new ContactClickListener(GiftContactsAdapter.this, position));
		return convertView;
	}
}
