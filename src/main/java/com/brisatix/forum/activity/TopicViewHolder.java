/*
 * Holds one topic row's views and handles taps inside that row. Avatar, praise and reply taps look
 * up the topic through the adapter by the stored position. They then open a contact screen, start
 * a praise request through the activity, or open the topic.
 */
package com.brisatix.forum.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.ContactDetailActivity;

class TopicViewHolder implements View.OnClickListener{

	View contactView;
	TextView contentView;
	LinearLayout replyLayout;
	TextView timeView;
	TextView nicknameView;
	CustomNetworkImageView avatarView;
	CustomNetworkImageView coverView;
	TextView imagesCountView;
	LinearLayout praiseLayout;
	TextView footerView;
	/**
	 * Set by TopicListAdapter.bindTopic on each bind, so it tracks the row currently shown.
	 */
	int position;
	final TopicListAdapter owner;
	
	TopicViewHolder(TopicListAdapter topiclistadapter) {
		this.owner = topiclistadapter;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.contact:// 点击头像

			Topic localTopic = (Topic) this.owner.getItem(this.position);
			
			// The two ifs nest without braces. The contact screen opens only when the author and
			// email are present, the topic is not anonymous and the activity is in favorite mode.
			if ( (localTopic.author != null) && (localTopic.author.email != null) )
			//跳转到联系人详细的状态显示
			if(localTopic.is_anonymous==0 && (owner.owner.showFavorite)){
				ContactDetailActivity.startWithJidAndSex(this.owner.context, localTopic.author.email,localTopic.author.sex);
			}
			break;
		case R.id.praise:
			Topic praisetopic = (Topic)this.owner.getItem(this.position);
			// currentTopic is stored before praiseTopic() so that PraiseResponseListener can
			// update this same object when the answer arrives.
			if (!praisetopic.praise && praisetopic != null) {
				//点赞的时候 将当前的主题记录
				this.owner.owner.currentTopic = praisetopic;
				this.owner.owner.praiseTopic();
			} else {
				ForumUtils.showToast(this.owner.context, "不能重复点赞");
			}
			break;
		
		// Tapping the reply area opens the topic, the same as clicking the row.
		case R.id.reply:
			this.owner.openTopic(this.position);
			break;		

		default:
			break;
		}
	}
}
