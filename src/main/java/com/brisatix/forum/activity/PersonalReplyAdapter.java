/*
 * List adapter for replies addressed to the current user, each showing the sender's name and
 * avatar, the reply text, a relative time and what was replied to. Row views are inflated once and
 * reused through a PersonalReplyViewHolder kept in the view's tag. A reply's type decides both
 * what is displayed and which screen a click opens. Topic replies open the topic detail screen,
 * and all other types open the second-level reply screen.
 */
package com.brisatix.forum.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.model.PersonalReply;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.User;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class PersonalReplyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, LoadListener{

	
	private LayoutInflater inflater;
	/**
	 * Backing list for the rows. setReplies and appendReplies change it and then notify the list
	 * view.
	 */
	private List<PersonalReply> replies = new ArrayList<PersonalReply>();
	private Activity activity;
	ForumManager accountManager;

	public PersonalReplyAdapter(Activity context,ForumManager forum) {
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		accountManager = forum;
	}

	
	/**
	 * Runs only for a new row. The looked-up views are cached in the holder so that bindView never
	 * searches the view tree again.
	 */
	private View createView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.topic_reply_row, parent, false);
		// each time we inflate a view, we create the view holder
		PersonalReplyViewHolder holder= new PersonalReplyViewHolder(PersonalReplyAdapter.this);
		holder.titleView = (TextView) view.findViewById(R.id.title);
		holder.contentView = (TextView) view.findViewById(R.id.content);
		holder.avatarView = (CustomNetworkImageView) view.findViewById(R.id.avatar);
		holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
		holder.timeView = (TextView) view.findViewById(R.id.time);
		holder.iconView = (ImageView) view.findViewById(R.id.icon_man);
		holder.fromView = (TextView) view.findViewById(R.id.from);
		view.setTag(holder);
		return view;
	}

	private void bindView(View view, int position) {
		PersonalReplyViewHolder holder = (PersonalReplyViewHolder) view.getTag();
		PersonalReply reply = replies.get(position);
		//来自哪里回复的字段
		holder.fromView.setText("来自 "+reply.from);
		holder.nicknameView.setText(reply.user.nickname);
		// With no avatar URL, a default bitmap chosen by sex is loaded. It arrives in
		// onBitmapLoaded with the avatar view as its token.
		if(StringUtils.isNullOrEmpty(reply.user.avatar)){
			BitmapLoader.getInstance(activity).load(reply.user.sex, holder.avatarView,this);
		}else{
			holder.avatarView.loadImageWithError(reply.user.avatar, RequestManager.getImageLoader());
		}
		holder.contentView.setText(reply.reply.content);
		holder.nicknameView.setText(reply.user.nickname);
		// Type "reply", in any letter case, is a reply to the user's topic, so the time and text
		// come from reply.reply and org1. Any other type uses org2 for both. Time strings are
		// parsed as epoch milliseconds, and a non-numeric value throws NumberFormatException here.
		if(reply.type.equalsIgnoreCase("reply")){
			holder.timeView.setText(DateUtils.getRelativeTimeSpanString(activity, Long.parseLong(reply.reply.reply_time)));
			holder.titleView.setText("回复我的帖子 "+ reply.org1.content);
		}else{
			holder.timeView.setText(DateUtils.getRelativeTimeSpanString(activity, Long.parseLong(reply.org2.reply_time)));
			holder.titleView.setText("回复我的评论 " + reply.org2.content);
		}
	}
	
	
	@Override
	public void onBitmapLoaded(String key,Object token, Bitmap b) {		
		// The token is the CustomNetworkImageView passed to BitmapLoader.load in bindView, so the
		// cast holds for loads started by this adapter.
		CustomNetworkImageView target=(CustomNetworkImageView)token;
		target.setLocalImageBitmap(b);
	}
	
	/**
	 * Clearing before appending lets one notifyDataSetChanged cover both steps.
	 */
	public void setReplies(List<PersonalReply> replies) {
		this.replies.clear();
		appendReplies(replies);
	}

	public void appendReplies(List<PersonalReply> replies) {
		this.replies.addAll(replies);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder and only needs rebinding.
		if (convertView == null) {
			convertView = createView(parent);
		}
		bindView(convertView, position);
		return convertView;
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		PersonalReply reply=(PersonalReply)getItem(position);
		ForumManager forumManager = ForumManager.getInstance(activity.getApplication());
		//来自主题的提醒 回复我的帖子 
		if(reply.type.equalsIgnoreCase("reply")){
			// The org1 topic object is changed in place: its author becomes the signed-in user
			// from ForumManager before the detail screen starts.
			Topic topic = reply.org1;
			User author = forumManager.getUser();
			topic.author = author;
			TopicsDetailActivity.start(activity, topic,position);
		}else{//回复我的评论 来自评论 直接跳转到评论界面
			// Only section_id and mid (from topic_id) are set on this Topic, which is enough for
			// the second-level reply screen to locate the thread.
			Topic topicDetail=new Topic();
			topicDetail.section_id=reply.section_id;
			topicDetail.mid = reply.topic_id;
			reply.org2.author = accountManager.getUser();
			TopicsSecondReplyActivity.launch(activity, topicDetail, reply.org2, 0, 0,true);
		}
		
	}

}
