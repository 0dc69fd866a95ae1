/*
 * Binds conversation rows from the thread cursor that ConversationListFragment loads. Its columns
 * follow that fragment's projection: 0 id, 1 peer JID, 2 unread count, 3 last content, 4 last time
 * in seconds, 5 peer name, 6 peer sex. The rows arrive newest first, so each day's rows sit next
 * to each other. bindView uses findFirstIndex and findLastIndex to find that day's run, puts a
 * date label on its first row and picks a top, middle, bottom or single background. Avatars load
 * through the fragment's AvatarLoader, which hands the bitmaps back through onLoaded.
 */
package com.obvetix.ilove.chat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.Direction;
import com.obvetix.ilove.image.AvatarCallback;

import java.util.Date;

class ConversationAdapter extends CursorAdapter implements AvatarCallback {
	final ConversationListFragment fragment;

	public ConversationAdapter(ConversationListFragment fragment, Context context) {
		// Starts with no cursor, and onLoadFinished later supplies one through swapCursor; flag 0
		// leaves requerying and change observing to the loader.
		super(context, null, 0);
		this.fragment = fragment;
	}

	/**
	 * 同一天的第一个
	 */
	public int findFirstIndex(String time) {
		// Scans from the top and returns the first row whose column 4 time is on the same day as
		// time (daysBetween returns 0), or -1 if none. Times are in seconds, hence the
		// multiplication by 1000. If one day's rows are at indices 3, 4 and 5, this returns 3.
		for (int i = 0; i < this.getCount(); i++) {
			// getItem moves the adapter's shared cursor to row i and returns it.
			Cursor temp = (Cursor) this.getItem(i);
			if(temp!=null){
				String temptime = temp.getString(4);
				if (ForumUtils.daysBetween(new Date(Long.parseLong(temptime) * 1000),
						new Date(Long.parseLong(time) * 1000)) == 0) {
					return i;
				}
			}else{
				Log.v(ConversationListFragment.TAG,"当前的cursor 为空");
			}
		}
		return -1;
	}
	@Override
	public void onLoaded(String url, Object view, Bitmap bitmap) {
		ImageView imageView = (ImageView) view;
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 同一天的最后一个
	 */
	public int findLastIndex(String time) {
		// Same test as findFirstIndex but scanning from the bottom, so rows 3 to 5 give 5; -1 when
		// no row matches.
		for (int i = this.getCount() - 1; i >= 0; i--) {
			Cursor temp = (Cursor) this.getItem(i);
			if(temp!=null){
				String temptime = temp.getString(4);
				if (ForumUtils.daysBetween(new Date(Long.parseLong(temptime) * 1000),
						new Date(Long.parseLong(time) * 1000)) == 0) {
					return i;
				}
			}else{
				Log.v(ConversationListFragment.TAG,"当前的cursor 为空");
			}
		}
		return -1;
	}

	@Override
	public void bindView(View view, Context context, Cursor cur) {
		ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
		// Read before the index searches, because they reposition this same cursor through
		// getItem.
		int pos = cur.getPosition();
		String username = cur.getString(1);
		String title = Account.decodeUsername(username);
		String nickname = cur.getString(5);
		String time = cur.getString(4);// 时间
		time = AppHelper.formatListTime(time);
		// The name falls back from column 5 to the decoded peer JID, and then to the dummy_name
		// string.
		if (nickname == null || nickname.isEmpty()) {
			nickname = title;
		}

		if (nickname == null || nickname.isEmpty()) {
			holder.title.setText(R.string.dummy_name);
		} else {
			holder.title.setText(nickname);
		}
		// Column 2 holds the unread count; 0 hides the badge.
		if (Integer.parseInt(cur.getString(2)) == 0) {
			holder.unreadBadge.setVisibility(View.GONE);
		} else {
			holder.unreadBadge.setVisibility(View.VISIBLE);
			holder.unreadBadge.setText(cur.getString(2));
		}
		holder.unreadBadge.setText(cur.getString(2));

		// For the peer of the account's pending interaction, the status line shows the interaction
		// state instead of the last message. An incoming invitation still awaiting a decision also
		// forces the badge to 1.
		if (fragment.account.getPendingInteraction() != null) {
			if (username.equals(fragment.account.getPendingInteraction().getBareJid())) {
				switch (fragment.account.getPendingInteraction().getState()){
				case stoped:
					holder.status.setText("互动已结束");
					break;
				case decide:
					if(fragment.account.getPendingInteraction().getDirection()==Direction.in){
						holder.status.setText("收到TA发起的一个互动邀请");
						holder.unreadBadge.setVisibility(View.VISIBLE);
						holder.unreadBadge.setText("1");
					}else{
						holder.status.setText("你发起了一个互动邀请");
					}
					break;
				case transfer:
					holder.status.setText("你与TA正在互动中");
					break;
				default:
					holder.status.setText("正在尝试互动连接");
				}
			} else {
				holder.status.setText(cur.getString(3));
			}
		} else {
			holder.status.setText(cur.getString(3));
		}
		holder.summary.setText(time);

		String sex = cur.getString(6);
		// The avatar is keyed on the decoded name and the sex; the bitmap arrives later through
		// onLoaded.
		fragment.avatarLoader.display(title, sex, holder.avatar, this);

		int first = findFirstIndex(cur.getString(4));
		int last = findLastIndex(cur.getString(4));

		// Only the first row of each day shows the date label.
		if (pos == first) {
			holder.timeLabel.setVisibility(View.VISIBLE);
			holder.timeLabel.setText(AppHelper.formatDateOnly(cur.getString(4)));
		} else {
			holder.timeLabel.setVisibility(View.GONE);
		}
		// The background follows the day's run: when first equals last it uses list_only_one, and
		// a run of two gives top then bottom. A longer run, say rows 3 to 5, gives 3 top, 4 middle
		// and 5 bottom.
		if (last == -1 || last == -1) {
			// 没有同一天的项，不设置背景
		} else if (first == last) {
			holder.background.setBackgroundResource(R.drawable.list_only_one);
		} else if (first + 1 == last) {// 两个
			if (pos == first) {
				holder.background.setBackgroundResource(R.drawable.list_top);
			} else {
				holder.background.setBackgroundResource(R.drawable.list_bottom);
			}
		} else {
			if (pos == first) {
				holder.background.setBackgroundResource(R.drawable.list_top);
			} else if (pos == last) {
				holder.background.setBackgroundResource(R.drawable.list_bottom);
			} else {
				holder.background.setBackgroundResource(R.drawable.list_middle);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_conversation, parent, false);
		// The holder is stored as the view's tag, so bindView reuses the looked-up views.
		ConversationViewHolder holder = new ConversationViewHolder(fragment);
		holder.title = (TextView) view.findViewById(R.id.list_item_conversation_title_textview);
		holder.status = (TextView) view.findViewById(R.id.list_item_conversation_status_textview);
		holder.summary = (TextView) view.findViewById(R.id.list_item_conversation_summary_textview);
		holder.avatar = (ImageView) view.findViewById(R.id.list_item_conversation_avatar_imageview_avatar);
		holder.unreadBadge = (TextView) view
				.findViewById(R.id.list_item_conversation_messages_badge_textview1);
		holder.background = (RelativeLayout) view.findViewById(R.id.list_item_conversation_background);
		holder.timeLabel = (TextView) view.findViewById(R.id.list_item_conversation_time_label);
		view.setTag(holder);
		return view;
	}
}
