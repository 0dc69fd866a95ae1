/*
 * Adapter for the personal topic list in PersonalTopicActivity, shown either as a user's own
 * topics or as their favorites. Each row shows the author, text, counts, a relative time and a
 * cover image sized by the activity's column count. Row views reuse a TopicViewHolder, which also
 * handles clicks inside a row. A long click records owner.selectedPosition and opens a confirm
 * dialog. The delete or cancel-favorite response listeners later call removeTopic to drop that
 * row.
 */
package com.brisatix.forum.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.chat.TopicListFragment;
import com.obvetix.ilove.image.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, LoadListener
{
	/**
	 * The activity supplies shared state read by this adapter: user, userInfo, showFavorite,
	 * columnCount, selectedPosition and currentTopic.
	 */
	final PersonalTopicActivity owner;
	Activity context;
	private LayoutInflater inflater;
	private List<Topic> topics = new ArrayList<Topic>();
	
	ForumManager accountManager;
	AvatarLoader imageLoader;
	private RelativeLayout.LayoutParams fullImageParams;
	private RelativeLayout.LayoutParams coverImageParams;
	
	public TopicListAdapter(PersonalTopicActivity paramTopicsActivity, Activity paramActivity,ForumManager accountmanager)
	{
		super();
		owner = paramTopicsActivity;
		this.context = paramActivity;
		this.inflater = LayoutInflater.from(paramActivity);
		accountManager = accountmanager;
		
		// AvatarLoader is used only when owner.userInfo is set, to load an avatar by username.
		imageLoader=new AvatarLoader(paramActivity);
		
		// The constructor writes the screen density into owner.scrollOffset and the width in
		// pixels into owner.lastScrollPos, and later sizing reads them from there. For example, a
		// width of 1080 and a density of 3 give a full image height of 1080*3/4 = 810 and a bottom
		// margin of 78.
		paramTopicsActivity.scrollOffset = this.context.getResources().getDisplayMetrics().density;
		paramTopicsActivity.lastScrollPos = this.context.getResources().getDisplayMetrics().widthPixels;
		fullImageParams = new RelativeLayout.LayoutParams(-1, paramTopicsActivity.lastScrollPos * 3 / 4);
		fullImageParams.setMargins(0, 0, 0, (int)(26.0F *  paramTopicsActivity.scrollOffset));
		coverImageParams = new RelativeLayout.LayoutParams(-1, -2);
		coverImageParams.setMargins(0, 0, 0, (int)(26.0F * paramTopicsActivity.scrollOffset));
		
	}

	/**
	 * Builds a row and its holder once. Later binds read the holder from the view's tag.
	 */
	private View createView(ViewGroup paramViewGroup)
	{
		View view = this.inflater.inflate(R.layout.topic_row, paramViewGroup,false);
		// each time we inflate a view, we create the view holder
		TopicViewHolder holder = new TopicViewHolder(TopicListAdapter.this);
		holder.contactView = view.findViewById(R.id.contact);
		holder.contentView = (TextView) view.findViewById(R.id.content);
		holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply);
		holder.timeView = (TextView) view.findViewById(R.id.time);
		holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
		holder.avatarView = (CustomNetworkImageView) view.findViewById(R.id.avatar);
		holder.coverView = (CustomNetworkImageView) view.findViewById(R.id.cover);
		
		holder.imagesCountView = (TextView) view.findViewById(R.id.count);
		holder.praiseLayout = (LinearLayout) view.findViewById(R.id.praise);
		holder.footerView = ((TextView) view.findViewById(R.id.footer));
		view.setTag(holder);
			
		return view;
	}
	
	/**
	 * Both checks run independently. When owner.user is set, the topic's author is replaced by
	 * that user before opening. In favorite mode, the topic opens with its own author. When
	 * neither holds, nothing opens.
	 */
	void openTopic(int position)
	{
		if (owner.user != null){
			Topic localTopic = (Topic)getItem(position);
			localTopic.author = owner.user;
			TopicsDetailActivity.start(this.context, localTopic,position);
		}
		if (owner.showFavorite){
			Topic localTopic = (Topic)getItem(position);
			TopicsDetailActivity.start(this.context, localTopic,position);
		}
		
	}

	private void bindTopic(View view, int position)
	{
		TopicViewHolder holder = (TopicViewHolder) view.getTag();
		Topic topic = this.topics.get(position);
		// The holder's position is refreshed on every bind, so click handling in a recycled row
		// acts on the row now shown.
		holder.position = position;
		holder.contentView.setText(topic.content);
		((TextView) holder.replyLayout.getChildAt(1)).setText(String.valueOf(topic.reply_count));
		((TextView) holder.praiseLayout.getChildAt(1)).setText(""	+ topic.praise_count);
			
		// c_time is parsed as epoch milliseconds, and a non-numeric value throws
		// NumberFormatException.
		holder.timeView.setText(DateUtils.getRelativeTimeSpanString(this.context, Long.parseLong(topic.c_time)));	
		
		// When no userInfo is set, the author comes from the signed-in account unless this is the
		// favorites list and the topic has an author. When userInfo is set, it always supplies the
		// author.
		if(owner.userInfo == null){
			if ((!owner.showFavorite) || (topic.author == null)){
				holder.nicknameView.setText(accountManager.getUser().nickname);	
				if(StringUtils2.isEmpty(accountManager.getUser().touxiang)){
					BitmapLoader.getInstance(context).load(accountManager.getUser().sex, holder.avatarView, this);		
				}else{
					holder.avatarView.loadImageWithError(accountManager.getUser().touxiang, RequestManager.getImageLoader());
				}
			}else{
				// is_anonymous equal to 1 hides the real author behind a fixed name and icon.
				if(topic.is_anonymous == 1){
					holder.nicknameView.setText("匿名用户");	
					holder.avatarView.setImageResource(R.drawable.ic_anonymous_alpha);
				}else{
					holder.nicknameView.setText(topic.author.nickname);		
					if(StringUtils2.isEmpty(topic.author.touxiang)){
						BitmapLoader.getInstance(context).load(topic.author.sex, holder.avatarView, this);
					}else{
						holder.avatarView.loadImageWithError(topic.author.touxiang, RequestManager.getImageLoader());
					}
				}
			}
		}else{
			holder.nicknameView.setText(owner.userInfo.nickName);
			// Avatar bytes already held in userInfo are decoded directly. Otherwise, AvatarLoader
			// fetches the avatar by the username decoded from the jid.
			if(owner.userInfo.avatar != null){
				byte[] imgByte = owner.userInfo.avatar;
				holder.avatarView.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length));
			}else{
				String user = Account.decodeUsername(owner.userInfo.jid);
                imageLoader.display(user, owner.userInfo.sex, holder.avatarView, new TopicImageLoadListener(this));
			}
		}
		
			
		String cover = null;
		int coverWidth = 0;
		int coverHeight = 0;
		// cover_info is a JSON string with url, width and height. A missing key gives null or 0,
		// and malformed JSON resets all three values.
		if(!TextUtils.isEmpty(topic.cover_info)){
			try {
				JSONObject cover_info = new JSONObject(topic.cover_info);
				cover = cover_info.optString("url",null);
				coverWidth = cover_info.optInt("width", 0);//容许初始值
				coverHeight = cover_info.optInt("height", 0);
			} catch (JSONException e) {
				cover = null;
				coverWidth = 0;
				coverHeight = 0;
			}
		}
		
			
		// The cover is resized before the image check, so its layout params change even for rows
		// where the cover ends up hidden.
		resizeCover(holder.coverView, coverWidth, coverHeight);
		
		if ((topic.images != null) && (topic.images.length > 0))
		{
			// Without a url in cover_info, the first image is used as the cover.
			if (cover == null) {
				cover = topic.images[0];
			}
	
			holder.coverView.setVisibility(View.VISIBLE);
			//设置占位图偏移量
			int imageIndex = position % TopicListFragment.placeholderIds.length;
			holder.coverView.loadImageWithDefault(cover, RequestManager.getImageLoader(),TopicListFragment.placeholderIds[imageIndex]);	
		
			// The count badge appears only for topics with two or more images.
			if (topic.images.length > 1)
			{
				holder.imagesCountView.setVisibility(View.VISIBLE);
				holder.imagesCountView.setText("" + topic.images.length);
				
			}else{
				holder.imagesCountView.setVisibility(View.GONE);
			}
		} else {
			holder.coverView.setVisibility(View.GONE);
			holder.imagesCountView.setVisibility(View.GONE);
		}

		holder.footerView.setVisibility(View.GONE);
			
		if (topic.praise) {
			((ImageView) holder.praiseLayout.getChildAt(0))
					.setImageResource(R.drawable.apprise_active_icon);
		} else {
			((ImageView) holder.praiseLayout.getChildAt(0))
					.setImageResource(R.drawable.apprise_icon);
		}

		// The holder is the click listener for the praise, contact and reply areas, and it reads
		// its own stored position.
		holder.praiseLayout.setOnClickListener(holder);
		holder.contactView.setOnClickListener(holder);
		holder.replyLayout.setOnClickListener(holder);
	}
	
	/**
	 * The cover's height is set from owner.columnCount: one column uses the precomputed full
	 * height, two columns keep the image's aspect ratio when width and height are known, and any
	 * other case wraps content. The width always matches the parent (-1).
	 */
	private void resizeCover(ImageView paramImageView, int imageWidth, int imageHeight)
	{
		ViewGroup.LayoutParams localLayoutParams = paramImageView.getLayoutParams();
		if (owner.columnCount == 1){
			localLayoutParams.width = 	-1;
			localLayoutParams.height = fullImageParams.height;
		}else if (owner.columnCount == 2){
			if ((imageWidth > 0) && (imageHeight > 0) ) {
				int width = paramImageView.getWidth();	
				// Before the first layout, getWidth() is 0, so half the screen width is used. For
				// example, a width of 540 and an 800x600 image give a height of 540*600/800 = 405.
				if(width <= 0){
					width = owner.lastScrollPos / 2; 
				}
				int height =  width * imageHeight / imageWidth;
				localLayoutParams.width = -1;
				localLayoutParams.height = height;
			}else{
				localLayoutParams.width = -1;
				localLayoutParams.height = -2;
			}
		}else{
			localLayoutParams.width = -1;
			localLayoutParams.height = -2;
		}
		
		paramImageView.setLayoutParams(localLayoutParams);
	}
	
	/**
	 * Removes the row chosen by the last long click. A value of -1 means nothing is pending, and
	 * it is reset after removal so one selection removes one row.
	 */
	public void removeTopic()
	{
		if (owner.selectedPosition != -1){
			this.topics.remove(owner.selectedPosition);
			owner.selectedPosition = -1;
			notifyDataSetChanged();
		}
	}


	@Override
	public void onBitmapLoaded(String key,Object token, Bitmap b) {
			CustomNetworkImageView target=(CustomNetworkImageView)token;
			target.setLocalImageBitmap(b);
	}

	/**
	 * Clearing before appending lets one notifyDataSetChanged cover both steps.
	 */
	public void setTopics(List<Topic> topics) {
		this.topics.clear();
		appendTopics(topics);
	}

	public void appendTopics(List<Topic> topics) {
		this.topics.addAll(topics);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int postion) {
		return topics.get(postion);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift after removeTopic.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent);
		}
		bindTopic(convertView, position);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id)
	{
		openTopic(position);
	}

	/**
	 * The dialog text depends on favorite mode. The position is stored for removeTopic once the
	 * request is answered, and returning true consumes the long click so onItemClick does not also
	 * run.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int position,long paramLong){
		FragmentManager localFragmentManager = this.owner.getSupportFragmentManager();
		DialogFragment localConfirmDialogFragment =
				ConfirmDialogFragment.newInstance(1, owner.showFavorite ? "是否取消收藏当前帖子" : "是否确认删除当前帖子", "确认", "取消");
		localConfirmDialogFragment.show(localFragmentManager, localConfirmDialogFragment.getTag());
		owner.selectedPosition = position;
		return true;
	}
}
