/*
 * Caches one topic row's child views plus the row position set by bindView, and acts as the click
 * listener for parts of that row. onClick branches on the clicked view's id: the row's container
 * opens the contact detail screen with the author's email and sex, only for non-anonymous topics
 * whose author and email exist. The other handled id shows a toast refusing a repeated like when
 * the topic's praise flag is already true; any other id does nothing.
 */
package com.brisatix.forum.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.brisatix.forum.view.StrectchNetworkRoundImageView;
import com.obvetix.ilove.activity.ContactDetailActivity;

class TopicViewHolder2 implements View.OnClickListener {
	TextView title;
	TextView count;
	TextView time;

	TextView nickname;
	RoundCustomNetworkImageView avatar;
	StrectchNetworkRoundImageView image;

	ImageView sexIcon;

	RelativeLayout container;


	int position;
	final TopicListAdapter2 adapter;
	TopicViewHolder2(TopicListAdapter2 adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2131296675:
			Topic topic = (Topic) this.adapter.getItem(position);
			if (topic.author != null && topic.author.email != null && topic.is_anonymous == 0) {
				ContactDetailActivity.startWithJidAndSex(this.adapter.context, topic.author.email, topic.author.sex);
			}
			break;
		case 2131296984:
			topic = (Topic) this.adapter.getItem(position);
			if (!topic.praise && topic != null) {
				break;
			}
			ForumUtils.showToast(this.adapter.context, "不能重复点赞");
			break;
		default:
			break;
		}

	}
}
