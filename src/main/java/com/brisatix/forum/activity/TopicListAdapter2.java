/*
 * Adapts two topic lists for a sticky-header grid: pinned top topics first, then ordinary topics,
 * each group under its own header. getCount, getItem and getHeaderId share one index rule: when
 * topTopics is non-empty, positions below its size come from topTopics under header 1 and the rest
 * from topics, shifted by that size, under header 2; otherwise every position is in topics under
 * header 2. getView reuses or creates a TopicViewHolder2-tagged row and rebinds it on every call.
 * Taps open the in-app detail screen, or an external VIEW intent when the topic has an href.
 */
package com.brisatix.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.brisatix.forum.view.StrectchNetworkRoundImageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener, LoadListener, StickyGridHeadersSimpleAdapter {
	Activity context;
	final EventsListActivity activity;
	private LayoutInflater inflater;
	private List<Topic> topics = new ArrayList<Topic>();
	private List<Topic> topTopics = new ArrayList<Topic>();

	public TopicListAdapter2(EventsListActivity activity, Activity context) {
		super();
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Every row shares one layout; the holder caches its child views and is set as the view's tag
	 * for bindView to read back.
	 */
	private View createView(ViewGroup parent, int position) {
		TopicViewHolder2 holder = new TopicViewHolder2(this);
		View view = this.inflater.inflate(2130903135, parent, false);
		holder.title = (TextView) view.findViewById(2131296623);
		holder.time = (TextView) view.findViewById(2131296679);
		holder.nickname = (TextView) view.findViewById(2131296678);
		holder.avatar = (RoundCustomNetworkImageView) view.findViewById(2131296676);
		holder.image = (StrectchNetworkRoundImageView) view.findViewById(2131296673);
		holder.count = (TextView) view.findViewById(2131296674);
		holder.sexIcon = (ImageView) view.findViewById(2131296335);
		holder.container = (RelativeLayout) view.findViewById(2131296675);
		view.setTag(holder);
		return view;
	}

	private void bindView(View view, int position) {
		TopicViewHolder2 holder = (TopicViewHolder2) view.getTag();
		// The holder keeps the row's current position so its click handler looks up the topic now
		// shown, even after the view is recycled.
		holder.position = position;
		Topic topic = (Topic) this.getItem(position);
		if (StringUtils2.isEmpty(topic.content)) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setText(topic.content);
			holder.title.setVisibility(View.VISIBLE);
		}

		// Any nonzero is_anonymous replaces the author's nickname with a fixed anonymous-user
		// label.
		if (topic.is_anonymous == 0) {
			holder.nickname.setText(topic.author.nickname);
		} else {
			holder.nickname.setText("匿名用户");
		}

		holder.sexIcon.setImageResource(ForumUtils.getGenderBadgeRes(topic.author.sex));
		// Topics with an href show no time; others parse c_time as epoch milliseconds into a
		// relative span such as "5 minutes ago".
		boolean noHref = StringUtils2.isEmpty(topic.href);
		if (noHref) {
			holder.time.setText(DateUtils.getRelativeTimeSpanString(this.context, Long.parseLong(topic.c_time)));
		} else {
			holder.time.setText("");
		}

		// A remote avatar is loaded only when a URL exists and is_anonymous isn't 1; otherwise a
		// local default chosen by sex arrives later through onBitmapLoaded.
		if (!StringUtils2.isEmpty(topic.author.touxiang) && topic.is_anonymous != 1) {
			holder.avatar.loadImageWithError(topic.author.touxiang, RequestManager.getImageLoader());
		} else {
			BitmapLoader.getInstance(this.context).load(topic.author.sex, holder.avatar, this);
		}

		// Only the first image is shown; the count badge appears only with two or more images,
		// e.g. "3" for three.
		if (topic.images != null && topic.images.length > 0) {
			holder.image.setVisibility(View.VISIBLE);
			// cycle through the default cover images by position
			position %= EventsListActivity.coverImageIds.length;
			// With 5 cover ids, position 7 uses coverImageIds[2] as the placeholder.
			holder.image.loadImageWithDefault(topic.images[0], RequestManager.getImageLoader(), EventsListActivity.coverImageIds[position]);
			if (topic.images.length > 1) {
				holder.count.setVisibility(View.VISIBLE);
				StringBuilder countText = new StringBuilder();
				holder.count.setText(countText.append(topic.images.length).toString());
			} else {
				holder.count.setVisibility(View.GONE);
			}
		} else {
			holder.image.setVisibility(View.GONE);
			holder.count.setVisibility(View.GONE);
		}

		// The holder is the container's click listener, so taps on the container go to
		// TopicViewHolder2.onClick.
		holder.container.setOnClickListener(holder);

	}

	@Override
	public long getHeaderId(int i) {
		if (this.topTopics != null && this.topTopics.size() != 0) {
			if (i < this.topTopics.size()) {
				return 1L;
			} else {
				return 2L;
			}
		} else {
			return 2L;
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A new header view is inflated on every call; convertView is not reused.
		View rowView = this.inflater.inflate(2130903179, parent, false);
		TextView headerTextView = (TextView) rowView.findViewById(2131296850);

		if (getHeaderId(position) == 1L) {
			headerTextView.setText("TOP 热门故事");
		} else {
			headerTextView.setText("经典故事");
		}

		return rowView;

	}

	@Override
	public void onBitmapLoaded(String url, Object target, Bitmap bitmap) {
		((CustomNetworkImageView) target).setLocalImageBitmap(bitmap);
	}

	/**
	 * Appends a further page after the existing ordinary topics and refreshes the view.
	 */
	public void addTopics(List<Topic> list) {
		this.topics.addAll(list);
		super.notifyDataSetChanged();
	}

	/**
	 * A null or empty top list leaves the previous top topics in place, while ordinary topics are
	 * always cleared; the refresh happens inside addTopics, so a null notTopTopic clears without
	 * notifying the view.
	 */
	public void setTopics(List<Topic> notTopTopic, List<Topic> topTopic) {

		if (topTopic != null && topTopic.size() > 0) {
			topTopics.clear();
			topTopics.addAll(topTopic);
		}

		topics.clear();
		if (notTopTopic != null) {
			addTopics(notTopTopic);
		}

	}

	@Override
	public int getCount() {
		int count = 0;
		if (this.topTopics != null && this.topTopics.size() != 0) {
			count = this.topics.size() + this.topTopics.size();
		} else {
			count = this.topics.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item;
		if (this.topTopics != null && this.topTopics.size() != 0) {
			if (position < this.topTopics.size()) {
				item = this.topTopics.get(position);
			} else {
				// Shifted past the top topics: with 2 top topics, position 5 reads topics.get(3).
				item = this.topics.get(position - this.topTopics.size());
			}
		} else {
			item = this.topics.get(position);
		}

		return item;

	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = this.createView(parent, position);
		} else {
			view = convertView;
		}

		// Bound on every call, since a recycled view may have shown another topic.
		this.bindView(view, position);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Topic topic = (Topic) this.getItem(position);
		boolean noHref = StringUtils2.isEmpty(topic.href);
		// Without an href the topic opens in TopicsDetailActivity with its list position; with
		// one, the href is parsed as a URI and handed to the system VIEW action.
		if (noHref) {
			TopicsDetailActivity.start(this.context, topic, position);
		} else {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(topic.href));
			this.activity.startActivity(intent);
		}

	}


}
