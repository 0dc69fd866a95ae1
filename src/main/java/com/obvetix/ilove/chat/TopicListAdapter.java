/*
 * Supplies the rows of the topic grid: an optional ads header, then top topics, then ordinary
 * topics. When the ads list is non-empty, position 0 is the header and every topic position shifts
 * by one. getCount, getItem, getItemViewType, getViewTypeCount and onItemClick all apply this
 * rule, so a change must be made in each of them. getView creates or reuses a row, and
 * bindTopicView fills it from its Topic, picking the cover size, the image source or a coloured
 * placeholder from fragment.columnCount and fragment.networkOk. Each row's ViewHolder handles
 * clicks and calls back into openTopic and the fragment.
 */
package com.obvetix.ilove.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.forum.activity.TopicsDetailActivity;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.view.AdsPager;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, LoadListener{

	private LayoutInflater inflater;
	/**
	 * Ad items for the header row; null or empty means no header.
	 */
	private List<AdItem> ads;
	/**
	 * Top topics come before these in position order; setTopicLists clears and refills both lists,
	 * while appendTopics only extends this one.
	 */
	private List<Topic> topics = new ArrayList<Topic>();
	private List<Topic> topTopics = new ArrayList<Topic>();
	public AdsPager adsPager;
	/**
	 * Built once by createAdsView and returned for every header position.
	 */
	private View adsHeaderView;
	/**
	 * Both carry a bottom margin of 26 dp. adsLayoutParams.height, three quarters of the screen
	 * width, also sets the single-column cover height in setCoverSize.
	 */
	private RelativeLayout.LayoutParams topicLayoutParams;
	private RelativeLayout.LayoutParams adsLayoutParams;
	Activity activity;
	
	final TopicListFragment fragment;

	// 获取占位图片
	private Bitmap getPlaceholderBitmap(int placeholderIndex) {	
		// Built once into a static array on TopicListFragment that every adapter shares: one 200
		// by 200 ARGB_8888 bitmap, 160,000 bytes, per colour resource in placeholderIds.
		// placeholderIndex must lie from 0 to length minus 1, which bindTopicView keeps by taking
		// the position modulo that length.
		if(TopicListFragment.bitmaps == null){
			TopicListFragment.bitmaps = new Bitmap[TopicListFragment.placeholderIds.length]; 
			// 根据颜色生成bitmap
			for (int i = 0; i < TopicListFragment.placeholderIds.length; i++) {
				int id = TopicListFragment.placeholderIds[i];
				int color = fragment.getResources().getColor(id);
				final int width = 200;
				final int height = 200;
				TopicListFragment.bitmaps[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				TopicListFragment.bitmaps[i]
						.eraseColor(color);
			}
		}
		return TopicListFragment.bitmaps[placeholderIndex];
	}
	
	public TopicListAdapter(TopicListFragment fragmentIn, Activity activity) {
		this.fragment = fragmentIn;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// Density goes into fragment.pendingOffset and screen width in pixels into
		// fragment.pendingColumns, which setCoverSize reads later. On a 1080 pixel wide screen
		// with density 3, the ad height is 1080 * 3 / 4 = 810 pixels and each bottom margin is 78
		// pixels.
		fragment.pendingOffset = this.activity.getResources().getDisplayMetrics().density;
		fragment.pendingColumns = this.activity.getResources().getDisplayMetrics().widthPixels;
		int adHeight = fragment.pendingColumns * 3 / 4;
		adsLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
		adsLayoutParams.setMargins(0, 0, 0, (int)(fragment.pendingOffset * 26));
		topicLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
		topicLayoutParams.setMargins(0, 0, 0, (int)(fragment.pendingOffset * 26));   
	}

	/**
	 * The header gets a ViewHolder with viewType 0 and no child views, so getView can recognise it
	 * when it is offered as a convertView.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private View createAdsView(ViewGroup parent, int position) {
		View view = inflater.inflate(2130903190, parent, false);
		adsPager = (AdsPager) view.findViewById(R.id.ads_pager);
		adsPager.setAds(ads);
		// 设置触摸事件，让它不要影响swipelayout
		adsPager.getPager().setOnTouchListener(new PagerTouchListener(this));
		
		ViewHolder vh = new ViewHolder(this);
		vh.viewType = 0;
		view.setTag(vh);
		return view;
	}
	
	private void bindTopicView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Set on every bind because recycled rows change position; the click handler looks up its
		// topic from this value at click time.
		holder.position = position;
		
		// Only the first bound row's topic layout is kept as emptyView.
		if (fragment.emptyView == null) {
			fragment.emptyView = holder.actionView;
		}
		Topic topic = (Topic) getItem(position);
		
		// getItem returns null for the header or past the lists; the row then keeps whatever it
		// showed before.
		if(topic == null){
			Log.v(TopicListFragment.logTag, "position"+ position);
			return;
		}
		
		if (StringUtils2.isEmpty(topic.content)) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setText(topic.content);
			holder.contentView.setVisibility(View.VISIBLE);
		}

		// Child order matters: index 1 of replyLayout and of praiseLayout is the count text, and
		// index 0 of praiseLayout is the icon.
		TextView replyTextView = (TextView) holder.replyLayout.getChildAt(1);
		replyTextView.setText("" + topic.reply_count);

		// is_anonymous 0 shows the author's nickname, and any other value shows the anonymous
		// label. topic.author must be non-null even for anonymous topics, since the gender badge
		// reads it too.
		if (topic.is_anonymous == 0) {
			holder.nicknameView.setText(topic.author.nickname);
		} else {
			holder.nicknameView.setText("匿名用户");
		}

		holder.sexView.setImageResource(ForumUtils
				.getGenderBadgeRes(topic.author.sex));
		// 如果是外部链接的话，不显示评论的个数
		if (StringUtils2.isEmpty(topic.href)) {
			holder.praiseLayout.setVisibility(View.VISIBLE);
			holder.replyLayout.setVisibility(View.VISIBLE);
			// c_time is parsed as milliseconds; a non-numeric value throws NumberFormatException
			// out of getView, since nothing here catches it.
			holder.timeView.setText(DateUtils.getRelativeTimeSpanString(activity,
					Long.parseLong(topic.c_time)));
		} else {
			holder.praiseLayout.setVisibility(View.GONE);
			holder.replyLayout.setVisibility(View.GONE);
			holder.timeView.setText("");
		}

		if (topic.praise) {
			ImageView imageView = (ImageView) holder.praiseLayout.getChildAt(0);
			imageView.setImageResource(2130837833);
		} else {
			ImageView imageView = (ImageView) holder.praiseLayout.getChildAt(0);
			imageView.setImageResource(2130837837);
		}
		holder.praiseLayout.setOnClickListener(holder);

		// Only is_anonymous 1 gets the fixed avatar, decoded from resources on every bind. Without
		// an avatar URL, BitmapLoader loads a default by sex, and onBitmapLoaded expects its tag
		// to be this avatar view.
		if (topic.is_anonymous == 1) {
			holder.avatarView.setLocalImageBitmap(BitmapFactory.decodeResource(
					fragment.getResources(), 2130837768));
		} else {
			if (StringUtils2.isEmpty(topic.author.touxiang)) {
				// 没有头像时按性别加载默认头像
				BitmapLoader loader = BitmapLoader.getInstance(activity);
				loader.load(topic.author.sex, holder.avatarView, this);
			} else {
				holder.avatarView.loadImageWithError(topic.author.touxiang,
						RequestManager.getImageLoader());
			}
		}

		TextView praiseTextView = (TextView) holder.praiseLayout.getChildAt(1);
		praiseTextView.setText("" + topic.praise_count);

		// 解析得到封面封面图片的大小
		String coverUrl = null;
		int coverWidth = 0;
		int coverHeight = 0;

		// A missing or malformed cover_info leaves the URL null and the size 0 by 0, so
		// setCoverSize uses wrap content in two-column mode.
		if (!TextUtils.isEmpty(topic.cover_info)) {
			try {
				JSONObject object = new JSONObject(topic.cover_info);
				coverUrl = object.optString("url", null);
				coverWidth = object.optInt("width", 0);
				coverHeight = object.optInt("height", 0);
			} catch (JSONException e1) {
				// 封面信息无效时使用默认值
			}
		}
		setCoverSize(holder.coverImageView, coverWidth, coverHeight);

		// Colours cycle by position: with four entries in placeholderIds, position 6 would use
		// index 2.
		int placeholderIndex = position % TopicListFragment.placeholderIds.length;
		if (topic.images != null && topic.images.length > 0) {
			// 加载图片的时候需要加载默认的，这样在正在加载的时候才有一个样式
			// 假如封面图不存在，那么末尾选择显示取第一个
			if (coverUrl == null) {
				coverUrl = topic.images[0];
			}

			holder.coverImageView.setVisibility(View.VISIBLE);
			
			// Online, the cover loads with the placeholder colour resource as its default.
			// Offline, a load is made only when isImageCached finds a fresh disk entry; otherwise
			// the image icon and a placeholder bitmap are shown.
			if(fragment.networkOk){
				holder.imageIcon.setVisibility(View.GONE);
				holder.coverImageView.loadImageWithDefault(coverUrl, RequestManager.getImageLoader(),
						TopicListFragment.placeholderIds[placeholderIndex]);
			}else{
				if(isImageCached(coverUrl)){
					holder.imageIcon.setVisibility(View.GONE);
					// get returns at once; a non-null bitmap means it was already in memory, and
					// otherwise CoverImageListener fills the view later.
					com.android.volley.toolbox.ImageLoader.ImageContainer container = RequestManager.getImageLoader().get(coverUrl, 
							new CoverImageListener(this, holder));
					if(container.getBitmap() != null){
						holder.coverImageView.setLocalImageBitmap(container.getBitmap());
					}
				}else{
					holder.imageIcon.setVisibility(View.VISIBLE);
					holder.coverImageView.setLocalImageBitmap(getPlaceholderBitmap(placeholderIndex)); 
				}
			}

			// The count badge appears only for two or more images.
			if (topic.images.length > 1) {
				holder.imageCountView.setVisibility(View.VISIBLE);
				holder.imageCountView.setText("" + topic.images.length);
			} else {
				holder.imageCountView.setVisibility(View.GONE);
			}
		} else {
			// 没有图片时显示默认的占位图
			holder.imageIcon.setVisibility(View.GONE);
			holder.coverImageView.setVisibility(View.VISIBLE);
			holder.coverImageView.setLocalImageBitmap(getPlaceholderBitmap(placeholderIndex)); 
			holder.imageCountView.setVisibility(View.GONE);
		}

		holder.tagView.setVisibility(View.VISIBLE);
		// Tag values 2, 3, 4 and 5 each get a label and background; any other value hides the tag
		// view.
		if (topic.tag == 3) {
			holder.tagView.setText("精品");
			holder.tagView.setBackgroundResource(2130837649);
		} else if (topic.tag == 4) {
			holder.tagView.setText("推荐");
			holder.tagView.setBackgroundResource(2130837598);
		} else if (topic.tag == 2) {
			holder.tagView.setText("置顶");
			holder.tagView.setBackgroundResource(2130837650);
		} else if (topic.tag == 5) {
			holder.tagView.setText("活动");
			holder.tagView
					.setBackgroundResource(2130837648);
		} else {
			holder.tagView.setVisibility(View.GONE);
		}

		holder.contactView.setOnClickListener(holder);
		holder.replyLayout.setOnClickListener(holder);

		// Badges show only with one column. removeAllViews runs first because a recycled row would
		// otherwise keep the previous author's badges.
		if (fragment.columnCount == 1) {
			holder.tagsLayout.removeAllViews();
			holder.tagsLayout.setVisibility(View.VISIBLE);
			ForumUtils.addUserBadges(activity, holder.tagsLayout,
					topic.author);
		} else {
			holder.tagsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One column gives full width and the ad height. Two columns with a known cover size scale the
	 * height to the view's width, using half the screen width before layout: a 600 by 800 cover at
	 * width 540 gets 800 * 540 / 600 = 720. Any other case uses wrap content.
	 */
	private void setCoverSize(ImageView view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		if (fragment.columnCount == 1) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = adsLayoutParams.height;
		} else if(fragment.columnCount == 2){
			if (width > 0 && height > 0) {
				int targetWidth = view.getWidth();
				if(targetWidth <= 0){
					targetWidth = fragment.pendingColumns / 2;
				}
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = height * targetWidth / width;
			} else {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}else{
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		view.setLayoutParams(params);
	}
	
	/**
	 * Copies the counts and praise flag onto the item at position, using getItem's header-shifted
	 * numbering; a position without an item is ignored.
	 */
	void updateTopicCounts(Topic topic, int position){
		Topic item = (Topic) getItem(position);
		if (item != null) {
			item.praise_count = topic.praise_count;
			item.reply_count = topic.reply_count;
			item.praise = topic.praise;
			notifyDataSetChanged();
		}
	}

	private boolean isImageCached(String coverUrl) {
		// Looks up the URL in the request queue's disk cache; an expired entry, or no queue,
		// counts as not cached.
		com.android.volley.RequestQueue queue = RequestManager.getRequestQueue();
		if (queue != null) {
			com.android.volley.Cache.Entry cache = queue.getCache().get(
					coverUrl);
			boolean isCached = (cache != null) && (!cache.isExpired());
			return isCached;
		}
		return false;
	}

	private View createTopicView(ViewGroup parent, int position) {
		// Each child is found once and kept in the holder; viewType 1 marks a topic row.
		ViewHolder vh = new ViewHolder(this);
		View view = inflater.inflate(2130903142, parent, false);
		vh.contentView = (TextView) view.findViewById(R.id.topic_content);
		vh.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
		vh.timeView = (TextView) view.findViewById(R.id.topic_time);
		vh.nicknameView = (TextView) view.findViewById(R.id.topic_nickname);
		vh.avatarView = (RoundCustomNetworkImageView) view.findViewById(R.id.topic_avatar);
		vh.coverImageView = (CustomNetworkImageView) view
				.findViewById(R.id.topic_image);
		vh.praiseLayout = (LinearLayout) view.findViewById(R.id.praise_layout);
		vh.imageCountView = (TextView) view.findViewById(R.id.topic_image_count);
		vh.sexView = (ImageView) view.findViewById(R.id.topic_sex);
		vh.tagsLayout = (LinearLayout) view.findViewById(R.id.badge_linearlayout1);
		vh.contactView = view.findViewById(R.id.contacts_layout);
		vh.tagView = (TextView) view.findViewById(R.id.topic_tag);
		vh.imageIcon = (ImageView) view.findViewById(R.id.icon_image);
		vh.viewType = 1;
		vh.actionView = view.findViewById(R.id.topic_layout);
		view.setTag(vh);
		return view;
	}

	public void setAds(List<AdItem> ads) {
		// Adding or clearing ads adds or removes the header and shifts every position, so the list
		// is redrawn.
		this.ads = ads;

		if (adsPager != null) {
			adsPager.setAds(ads);
		}

		notifyDataSetChanged();
	}
	
	public void setTopicLists(List<Topic> topics, List<Topic> topTopics) {
		// Top topics are replaced, or emptied when null or empty. Only a non-null topics list
		// reaches appendTopics, which is the call that notifies the view.
		if(topTopics != null && topTopics.size() > 0){
			this.topTopics.clear();
			this.topTopics.addAll(topTopics);
		}else{
			this.topTopics.clear();
		}
		this.topics.clear();
		if(topics != null){
			appendTopics(topics);
		}
	}

	public void appendTopics(List<Topic> topics) {
		// topics must be non-null.
		this.topics.addAll(topics);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 3 top topics, 10 topics and ads present, this gives 14.
		int count = topics.size() + topTopics.size();
		if ((ads == null) || ads.size() == 0) {
		} else {
			count += 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// With ads and 3 top topics, position 0 is the header and gives null, 1 to 3 are the top
		// topics, and 4 maps to topics.get(4 - 3 - 1), the first topic. Without ads, numbering
		// starts at 0, and positions past the end give null.
		Object object = null;
		
		if (ads == null || ads.size() == 0) {
			if(topics != null && position < topics.size() + topTopics.size()){
				if(position < topTopics.size()){
					object = topTopics.get(position);
				}else{
					object = topics.get(position - topTopics.size());
				}
			}
		}else{
			if(topics != null && position <= topics.size() + topTopics.size() && position > 0){
				if(position < topTopics.size()+1){
					object = topTopics.get(position-1);
				}else{
					object = topics.get(position - topTopics.size() - 1);
				}
			}
		}

		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if ((ads == null) || ads.size() == 0) {
			return 1;
		} else if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		// A header view offered for reuse as a topic row is replaced, since its holder has no
		// child views.
		int itemViewType = getItemViewType(position);
		if (itemViewType == 1) {
			if (convertView == null) {
				view = createTopicView(parent, position);
			} else {
				ViewHolder vh = (ViewHolder) convertView.getTag();
				if (vh.viewType == 0) {
					view = createTopicView(parent, position);
				} else {
					view = convertView;
				}
			}

			bindTopicView(view, position);
		} else {
			// The header ignores convertView and always returns the one cached view.
			if (adsHeaderView == null) {
				adsHeaderView = createAdsView(parent, position);
			}
			view = adsHeaderView;
		}
							
		return view;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		// Two view types only while ads are present, matching getItemViewType.
		if ((ads != null) && ads.size() != 0) {
			count = 2;
		}
		return count;
	}

	// 点击事件，跳转到详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header row opens nothing; other positions pass unchanged because getItem applies the
		// header offset.
		if (ads != null && ads.size() != 0) {
			if (position == 0) {
				return;
			}
		}
		openTopic(position);
	}

	void openTopic(int position) {
		// 得到当前话题
		Topic topic = (Topic) getItem(position);

		// topic must be non-null. A non-empty href opens through an ACTION_VIEW intent; otherwise
		// the detail screen starts with the topic and its adapter position.
		if (!StringUtils2.isEmpty(topic.href)) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(topic.href));
			fragment.startActivity(intent);
		} else {
			// 是站内的
			TopicsDetailActivity.start(activity, topic,
					position);
		}

	}

	@Override
	public void onBitmapLoaded(String id, Object tag, Bitmap avatar) {
		// tag is the view handed to BitmapLoader.load in bindTopicView; id is not used.
		CustomNetworkImageView avatarView = ((CustomNetworkImageView) tag);
		avatarView.setLocalImageBitmap(avatar);
	}
}
