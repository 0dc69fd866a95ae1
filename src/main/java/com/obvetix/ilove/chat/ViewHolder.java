/*
 * Holds the child views of one topic row as found by createTopicView, plus the row's adapter
 * position and a viewType of 0 for the ads header or 1 for a topic. It also listens for clicks on
 * the contact, reply and praise areas. Each click looks up the topic through
 * adapter.getItem(position), so position must be refreshed on every bind.
 */
package com.obvetix.ilove.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.ContactDetailActivity;

class ViewHolder implements View.OnClickListener {
	TextView contentView;
	TextView timeView;
	View actionView;
	int position;
	int viewType;
	LinearLayout tagsLayout;
	ImageView sexView;
	LinearLayout praiseLayout;
	LinearLayout replyLayout;
	TextView nicknameView;
	CustomNetworkImageView coverImageView; // 封面图片
	RoundCustomNetworkImageView avatarView;
	TextView imageCountView;
	TextView tagView;
	ImageView imageIcon;
	View contactView;
	
	final TopicListAdapter adapter;

	ViewHolder(TopicListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_layout:
		case 2131296675:
			Topic topic = (Topic) adapter.getItem(position);
			// Opens the author's contact page only when an email is present and the topic is not
			// anonymous.
			if (topic.author != null && topic.author.email != null) {
				if (topic.is_anonymous == 0) {
					ContactDetailActivity.startWithJidAndSex(adapter.activity,
							topic.author.email, topic.author.sex);
				}
			}
			break;
		case R.id.reply_layout:
			adapter.openTopic(position);
			break;
		case R.id.praise_layout:
			topic = (Topic) adapter.getItem(position);
			// A missing or already praised topic gets a toast. Otherwise the topic is stored on
			// the fragment for PraiseResponseListener, and praiseOrLoad starts the request.
			if(topic == null || topic.praise){
				ForumUtils.showToast(adapter.activity, "不能重复点赞");
			}else{
				adapter.fragment.praiseTopic = topic;
				adapter.fragment.praiseOrLoad();
			}
			break;
		default:
			break;
		}
	}

}
