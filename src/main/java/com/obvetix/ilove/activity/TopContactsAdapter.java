/*
 * Adapter whose single item is the top-senders panel, filled from the activity's giftArray.
 * getView inflates a fresh panel on every call and binds up to three senders into fixed slots.
 * Each slot shows an avatar or a sex-based default, the nickname and the gift total, and a tap on
 * it opens the sender's details.
 */
package com.obvetix.ilove.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.obvetix.ilove.R;

class TopContactsAdapter extends BaseAdapter {

	final GiftsListMoreActivity activity;

	TopContactsAdapter(GiftsListMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// There is always exactly one row, and the panel holds its own entries, three at most.
		return 1;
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
		// There is no view recycling, so slots bound earlier never carry over from an older sender
		// list.
		convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.gift_top_contacts, parent, false);
		int i = 0;
		// A null or short giftArray binds fewer slots. For example, two senders fill slots 1 and 2
		// and stop there. Any sender after the third is not shown.
		while (activity.giftArray != null && i < activity.giftArray.length && i < 3) {
			bindItem(convertView, i);
			i++;
		}
		return convertView;
	}

	/**
	 * The slot views are chosen by index. getView passes only 0, 1 or 2, the only indexes that
	 * have matching views.
	 */
	private void bindItem(View convertView, int index) {
		View contactView = null;
		RoundCustomNetworkImageView avatarView = null;
		TextView nameText = null;
		TextView giftText = null;
		ImageView sexIcon = null;
		if (index == 0) {
			contactView = convertView.findViewById(R.id.contact1);
			avatarView = (RoundCustomNetworkImageView) convertView.findViewById(R.id.avatar1);
			nameText = (TextView) convertView.findViewById(R.id.name1);
			giftText = (TextView) convertView.findViewById(R.id.gift1);
			sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon1);
		}
		if (index == 1) {
			contactView = convertView.findViewById(R.id.contact2);
			avatarView = (RoundCustomNetworkImageView) convertView.findViewById(R.id.avatar2);
			nameText = (TextView) convertView.findViewById(R.id.name2);
			giftText = (TextView) convertView.findViewById(R.id.gift2);
			sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon2);
		}
		if (index == 2) {
			contactView = convertView.findViewById(R.id.contact3);
			avatarView = (RoundCustomNetworkImageView) convertView.findViewById(R.id.avatar3);
			nameText = (TextView) convertView.findViewById(R.id.name3);
			giftText = (TextView) convertView.findViewById(R.id.gift3);
			sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon3);
		}
		// "F" in any letter case selects the female default avatar. Every other value selects the
		// male one.
		boolean isFemale = activity.giftArray[index].sex.equalsIgnoreCase("F");
		int defaultAvatorId = isFemale ? R.drawable.avatar_default_sd : R.drawable.avatar_default_bd;
		if (StringUtils2.isEmpty(activity.giftArray[index].avatarUrl)) {
			avatarView.setImageResource(defaultAvatorId);
		} else {
			avatarView.loadImageWithDefault(activity.giftArray[index].avatarUrl, RequestManager.getImageLoader(), defaultAvatorId);
		}
		// Slot views are made visible only when they are bound, so unfilled slots keep the
		// visibility set in the layout.
		sexIcon.setVisibility(View.VISIBLE);
		avatarView.setVisibility(View.VISIBLE);
		nameText.setText(activity.giftArray[index].nickname);
		nameText.setVisibility(View.VISIBLE);
		// For example, a yunbiTotal of 50 is shown as "赠送50" followed by the unit string.
		giftText.setText("赠送" + activity.giftArray[index].yunbiTotal + activity.getResources().getString(R.string.yunbi_unit));
		giftText.setVisibility(View.VISIBLE);
		String contactId = activity.giftArray[index].userId;
		String gender = activity.giftArray[index].sex;
		contactView.setOnClickListener(new ContactItemClickListener(TopContactsAdapter.this, contactId, gender));
	}
}
