/*
 * Holds one list row's child views and position, and acts as the click listener for that row's
 * buttons, avatar, sub-replies, gift slots and topic images. ReplyAdapter creates it in createView
 * and sets position in bindView; onClick dispatches on the clicked view's id to the activity.
 */
package com.brisatix.forum.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.forum.R;
import com.brisatix.forum.model.Reply;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.brisatix.forum.view.bigimage.ImageDetailActivity;
import com.obvetix.ilove.activity.ContactDetailActivity;

class ReplyViewHolder implements View.OnClickListener {
	
	/**
	 * Adapter position of the row last bound: 0 for the topic, 1 for gifts, 2 and up for replies.
	 */
	int position;
	
	TextView nickname;
	TextView timeView;
	TextView replyContent;
	ImageView genderIcon;
	TextView topicContent;
	TextView floorNumber;
	LinearLayout bubbleLayout;
	LinearLayout infoLayout;
	LinearLayout son1Layout;
	TextView son1Text;
	LinearLayout son2Layout;
	TextView son2Text;
	TextView moreRepliesText;
	RelativeLayout moreRepliesLayout;
	LinearLayout imagesLayout;
	ImageView actionButton;
	RoundCustomNetworkImageView avatar;
	RelativeLayout avatarArea;
	RelativeLayout giftHeader;
	TextView giftCountText;
	TextView giftTitle;
	LinearLayout giftListLayout;
	RelativeLayout[] giftItemLayouts;
	CustomNetworkImageView[] giftImages;
	TextView[] giftNames;
	TextView[] giftValues;
	TextView[] giftDescriptions;
	
	final ReplyAdapter adapter;
	
	/**
	 * The four-slot arrays match the four gift views createView looks up.
	 */
	ReplyViewHolder(ReplyAdapter adapter) {
		this.adapter = adapter;
		this.giftItemLayouts = new RelativeLayout[4];
		this.giftImages = new CustomNetworkImageView[4];
		this.giftNames = new TextView[4];
		this.giftValues = new TextView[4];
		this.giftDescriptions = new TextView[4];
	}
	
	@Override
	public void onClick(View view) {
		// Null on the topic and gift rows; the sub-reply and more-replies cases run only on reply
		// rows, where createView wires those views.
		final Reply reply = (Reply) adapter.activity.replyAdapter.getItem(position);
		switch(view.getId()) {
		case R.id.action_button:
			adapter.activity.selectedReplyPosition = position;
			adapter.activity.showCommentMenu(view);
			break;
		case R.id.avatar:
		case R.id.avatar_area:
			//用户详情
			if (position == 0 && adapter.activity.topic.author != null && adapter.activity.topic.author.email != null) {
				if (adapter.activity.topic.is_anonymous == 0) {
					ContactDetailActivity.startWithJidAndSex(adapter.context, adapter.activity.topic.author.email, adapter.activity.topic.author.sex);
				}
			} else {
				if (reply != null && reply.author != null && reply.author.email != null) {
					ContactDetailActivity.startWithJidAndSex(adapter.context, reply.author.email, reply.author.sex);
				}
			}
			break;
		case R.id.son_reply_1:
		{
			adapter.activity.replyTarget = reply;
			// The parent reply stays the target while the input addresses the sub-reply being
			// answered.
			adapter.activity.replyTo(reply.son_reply[0]);
			adapter.activity.replyTargetPosition = position;
		}
		break;
		case R.id.son_reply_2:
		{
			adapter.activity.replyTarget = reply;
			adapter.activity.replyTo(reply.son_reply[1]);
			adapter.activity.replyTargetPosition = position;
		}
		break;
		case R.id.more_replies_layout:
			if (position > 1) {
				TopicsSecondReplyActivity.launch(adapter.activity, adapter.activity.topic, reply, position, 0, false);
			}
			break;
		case R.id.topic_header:
		case R.id.gift_item_0:
		case R.id.gift_item_1:
		case R.id.gift_item_2:
		case R.id.gift_item_3:
			if (adapter.gifts.size() > 0) {
				adapter.activity.openGiftList();
			}
			break;
		// Any other id is a topic image added in bindView, whose tag holds its index in
		// topic.images.
		default:
		{
			Log.v(TopicsDetailActivity.TAG, "图片详情");
			//图片
			int index = (Integer)view.getTag();
			ImageDetailActivity.start(adapter.context, adapter.activity.topic.images, index);
		}
		}
		
	}

}
