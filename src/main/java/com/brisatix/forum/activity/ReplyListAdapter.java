/*
 * Backs a list showing one parent reply followed by its sub-replies, and handles taps on those
 * rows. Position 0 maps to the activity's parentReply and uses view type 0; every later position p
 * maps to replies[p-1] and type 1, so the count is one more than the stored replies. getView
 * creates a holder-tagged row through createView and fills it through bindView. Tapping a row sets
 * the activity's reply hint and includeHint flag, focuses the input and toggles the keyboard;
 * avatars with no URL are drawn from a local bitmap delivered back through onBitmapLoaded.
 */
package com.brisatix.forum.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.common.PostInfoFormatter;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.model.Reply;
import com.brisatix.forum.view.CustomNetworkImageView;

import java.util.ArrayList;
import java.util.List;

class ReplyListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, LoadListener {

	final TopicsSecondReplyActivity activity;
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	private LayoutInflater inflater;
	private Context context;

	public ReplyListAdapter(TopicsSecondReplyActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Inflates the layout for the row's view type and caches its child views in a ReplyViewHolder2
	 * stored as the view's tag; type 0 fills the parent-row fields and toggles two sub-views, type
	 * 1 only the summary and background, so bindView must read the fields matching the same type.
	 */
	private View createView(ViewGroup parent, int position) {
		int viewType = this.getItemViewType(position);
		ReplyViewHolder2 holder = new ReplyViewHolder2(this);
		View view;
		if (viewType == 0) {
			view = this.inflater.inflate(2130903248, parent, false);
			holder.nickname = (TextView) view.findViewById(2131296678);
			holder.avatar = (CustomNetworkImageView) view.findViewById(2131296676);
			holder.sexIcon = (ImageView) view.findViewById(2131296335);
			holder.time = (TextView) view.findViewById(2131296679);
			holder.content = (TextView) view.findViewById(2131296623);
			view.findViewById(2131296878).setVisibility(View.VISIBLE);
			view.findViewById(2131296948).setVisibility(View.GONE);
		} else {
			view = this.inflater.inflate(2130903192, parent, false);
			holder.summary = (TextView) view.findViewById(2131296877);
			holder.background = (LinearLayout) view.findViewById(2131296345);
		}

		view.setTag(holder);
		return view;
	}

	private void bindView(View view, int position) {
		ReplyViewHolder2 holder = (ReplyViewHolder2) view.getTag();
		Reply reply;
		// Position 0 is the parent reply: reply_time is parsed as epoch milliseconds for a
		// relative time, and an empty avatar URL falls back to a local bitmap chosen by the
		// author's sex.
		if (position == 0) {
			reply = (Reply) this.getItem(position);
			holder.nickname.setText(reply.author.nickname);
			holder.time.setText(DateUtils.getRelativeTimeSpanString(this.context, Long.parseLong(reply.reply_time)));
			holder.content.setText(reply.content);
			holder.sexIcon.setImageResource(ForumUtils.getGenderBadgeRes(reply.author.sex));
			if (StringUtils2.isEmpty(reply.author.touxiang)) {
				BitmapLoader.getInstance(this.context).load(reply.author.sex, holder.avatar, this);
			} else {
				holder.avatar.loadImageWithError(reply.author.touxiang, RequestManager.getImageLoader());
			}
		} else {
			reply = (Reply) this.getItem(position);
			// Rows whose reply or author is missing get no new text or background and keep
			// whatever the view last showed.
			if (reply != null && reply.author != null) {
				// the last row gets its own border background
				if (position == this.getCount() - 1) {
					holder.background.setBackgroundResource(2130837627);
				} else {
					holder.background.setBackgroundResource(2130837630);
				}
				// The summary is a single formatted text built from the author's nickname, the
				// content and the reply time.
				holder.summary.setText(PostInfoFormatter.buildSpannedInfo(activity, reply.author.nickname, reply.content, reply.reply_time));
			}
		}

	}

	/**
	 * Appends to the end; with 3 replies stored, the new one appears at position 4, since position
	 * 0 is the parent.
	 */
	public void addReply(Reply reply) {
		this.replies.add(reply);
		super.notifyDataSetChanged();
	}

	@Override
	public void onBitmapLoaded(String url, Object target, Bitmap bitmap) {
		((CustomNetworkImageView) target).setLocalImageBitmap(bitmap);
	}

	/**
	 * Refills the adapter's own list from the given one, so later changes to the caller's list are
	 * not seen; the parent row at position 0 is unaffected.
	 */
	public void setReplies(List<Reply> list) {
		this.replies.clear();
		this.replies.addAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra one is the parent-reply row, so an empty reply list still yields one row.
		return this.replies.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		Object item;
		if (position == 0) {
			item = this.activity.parentReply;
		} else {
			// Shifted by one for the parent row: position 3 reads replies.get(2).
			item = this.replies.get(position - 1);
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public int getItemViewType(int position) {
		byte type;
		if (position == 0) {
			type = 0;
		} else {
			type = 1;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = this.createView(parent, position);
		} else {
			view = convertView;
		}

		// Type-1 rows are rebound on every call, recycled or not; the type-0 parent row is bound
		// only when freshly created, so a reused parent view keeps what it already shows.
		if (convertView == null || this.getItemViewType(position) == 1) {
			this.bindView(view, position);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values returned by getItemViewType, so parent and reply rows are
		// recycled separately.
		return 2;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the parent row sets includeHint and the default hint from resources; tapping a
		// reply clears includeHint and sets a hint addressed to that reply's author nickname.
		if (position == 0) {
			this.activity.includeHint = true;
			this.activity.replyInput.setHint(this.activity.getResources().getString(2131362023));
		} else {
			this.activity.includeHint = false;
			Reply reply = (Reply) this.getItem(position);
			this.activity.replyInput.setHint("回复给\'" + reply.author.nickname + "\' :");
		}

		// Focus goes to the input first so the toggled keyboard types into it.
		this.activity.replyInput.requestFocus();
		ForumUtils.toggleKeyboard(this.activity);
	}
}
