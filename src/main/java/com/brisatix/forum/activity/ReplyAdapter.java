/*
 * Feeds the topic detail list: row 0 shows the topic itself, row 1 the gift summary, and each
 * later row one reply, so a reply sits at index position - 2. Reply data arrives through
 * setReplies, appendReplies and addReply, and gift data through setGifts and addGift; every one of
 * these except addGift calls notifyDataSetChanged. getView builds a row with createView, which
 * caches the row's widgets in a ReplyViewHolder tag, then bindView fills it from the activity's
 * topic, the gift list or the reply. Clicks on a row's contents go to its holder; clicks on a
 * whole row go to onItemClick, which sets the activity's reply target.
 */
package com.brisatix.forum.activity;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.common.PostInfoFormatter;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.model.Reply;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.brisatix.forum.view.RoundCustomNetworkImageView;
import com.brisatix.forum.view.StretchNetworkImageView;
import com.obvetix.ilove.cache.ReceivedGift;

import java.util.ArrayList;
import java.util.List;

class ReplyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, LoadListener {

	final TopicsDetailActivity activity;
	
	/**
	 * Replies shown from list position 2 on; getItem maps position p to replies.get(p - 2).
	 */
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	Context context;
	private LayoutInflater inflater;
	/**
	 * Count shown in the gift header, kept apart from gifts.size(): setGifts takes it from the
	 * parsed response and addGift adds one per new gift.
	 */
	private int giftCount;

	/**
	 * Gifts for the gift row; bindView shows at most the first four, and ReplyViewHolder checks
	 * the size to decide whether gift clicks open the full list.
	 */
	ArrayList<ReceivedGift> gifts = new ArrayList<ReceivedGift>();

	public ReplyAdapter (TopicsDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
	}
	
	/**
	 * Inflates the layout for the row type of position what and stores the looked-up child views
	 * in a new holder set as the view's tag, so bindView and recycled rows skip findViewById. The
	 * holder is also the click listener for the buttons, avatar, sub-reply and gift views wired
	 * here.
	 */
	private View createView (ViewGroup parent, int what) {
		int viewType = getItemViewType(what);
		View view;
		ReplyViewHolder holder = new ReplyViewHolder(this);
		
		if (viewType == 0) {
			view = inflater.inflate(R.layout.list_item_reply_master, parent, false);
			holder.nickname = (TextView)view.findViewById(R.id.reply_user_nickname);
			holder.topicContent = (TextView)view.findViewById(R.id.reply_content);
			holder.genderIcon = (ImageView)view.findViewById(R.id.gender);
			holder.timeView = (TextView)view.findViewById(R.id.reply_time);
			holder.actionButton = (ImageView)view.findViewById(R.id.action_button);
			holder.actionButton.setOnClickListener(holder);
			holder.avatar = (RoundCustomNetworkImageView)view.findViewById(R.id.avatar);
			holder.imagesLayout = (LinearLayout)view.findViewById(R.id.topic_images_layout);
			holder.avatarArea = (RelativeLayout)view.findViewById(R.id.avatar_area);
			holder.infoLayout = (LinearLayout)view.findViewById(R.id.info_layout);
		} else if (what == 1) {
			view = inflater.inflate(R.layout.list_item_gift, parent, false);
			holder.giftHeader = (RelativeLayout)view.findViewById(R.id.topic_header);
			holder.giftCountText = (TextView)view.findViewById(R.id.gift_count);
			holder.giftTitle = (TextView)view.findViewById(R.id.gift_list_title);
			holder.giftListLayout = (LinearLayout)view.findViewById(R.id.gift_list_layout);
			
			// The four gift slots are indexed 0 to 3 to match the holder arrays, which
			// ReplyViewHolder sizes to four.
			holder.giftItemLayouts[0] = (RelativeLayout)view.findViewById(R.id.gift_item_0);
			holder.giftItemLayouts[1] = (RelativeLayout)view.findViewById(R.id.gift_item_1);
			holder.giftItemLayouts[2] = (RelativeLayout)view.findViewById(R.id.gift_item_2);
			holder.giftItemLayouts[3] = (RelativeLayout)view.findViewById(R.id.gift_item_3);
			
			holder.giftImages[0] = (CustomNetworkImageView)view.findViewById(R.id.gift_item_image_0);
			holder.giftImages[1] = (CustomNetworkImageView)view.findViewById(R.id.gift_item_image_1);
			holder.giftImages[2] = (CustomNetworkImageView)view.findViewById(R.id.gift_item_image_2);
			holder.giftImages[3] = (CustomNetworkImageView)view.findViewById(R.id.gift_item_image_3);
			
			holder.giftNames[0] = (TextView)view.findViewById(R.id.gift_item_name_0);
			holder.giftNames[1] = (TextView)view.findViewById(R.id.gift_item_name_1);
			holder.giftNames[2] = (TextView)view.findViewById(R.id.gift_item_name_2);
			holder.giftNames[3] = (TextView)view.findViewById(R.id.gift_item_name_3);
			
			holder.giftValues[0] = (TextView)view.findViewById(R.id.gift_item_value_0);
			holder.giftValues[1] = (TextView)view.findViewById(R.id.gift_item_value_1);
			holder.giftValues[2] = (TextView)view.findViewById(R.id.gift_item_value_2);
			holder.giftValues[3] = (TextView)view.findViewById(R.id.gift_item_value_3);
			
			holder.giftDescriptions[0] = (TextView)view.findViewById(R.id.gift_item_description_0);
			holder.giftDescriptions[1] = (TextView)view.findViewById(R.id.gift_item_description_1);
			holder.giftDescriptions[2] = (TextView)view.findViewById(R.id.gift_item_description_2);
			holder.giftDescriptions[3] = (TextView)view.findViewById(R.id.gift_item_description_3);
			
			// The header and every slot share one listener; ReplyViewHolder.onClick opens the gift
			// list for all of them when any gift is held.
			holder.giftHeader.setOnClickListener(holder);
			holder.giftItemLayouts[0].setOnClickListener(holder);
			holder.giftItemLayouts[1].setOnClickListener(holder);
			holder.giftItemLayouts[2].setOnClickListener(holder);
			holder.giftItemLayouts[3].setOnClickListener(holder);
		} else {
			view = inflater.inflate(R.layout.list_item_reply, parent, false);
			holder.actionButton = (ImageView)view.findViewById(R.id.action_button);
			holder.actionButton.setOnClickListener(holder);
	        holder.nickname = (TextView)view.findViewById(R.id.reply_user_nickname);
	        holder.avatar = (RoundCustomNetworkImageView)view.findViewById(R.id.avatar);
	        holder.genderIcon = (ImageView)view.findViewById(R.id.gender);
	        holder.timeView = (TextView)view.findViewById(R.id.reply_time);
	        holder.replyContent = (TextView)view.findViewById(R.id.reply_content);
	        holder.floorNumber = (TextView)view.findViewById(R.id.reply_position);
	        holder.bubbleLayout = (LinearLayout)view.findViewById(R.id.bubble_layout);
	        holder.infoLayout = (LinearLayout)view.findViewById(R.id.info_layout);
	        holder.avatarArea = (RelativeLayout)view.findViewById(R.id.avatar_area);
	        
	        // Both sub-reply containers hold a child with the same id, so son_text is looked up
	        // inside each container instead of in the whole row.
	        holder.son1Layout = (LinearLayout)view.findViewById(R.id.son_reply_1);
	        holder.son1Text = (TextView)holder.son1Layout.findViewById(R.id.son_text);
	        holder.son2Layout = (LinearLayout)view.findViewById(R.id.son_reply_2);
	        holder.son2Text = (TextView)holder.son2Layout.findViewById(R.id.son_text);
	        
	        holder.moreRepliesText = (TextView)view.findViewById(R.id.more_replies_text);
	        holder.moreRepliesLayout = (RelativeLayout)view.findViewById(R.id.more_replies_layout);
	        
	        holder.son1Layout.setOnClickListener(holder);
	        holder.son2Layout.setOnClickListener(holder);
		}
		
		
        
        view.setTag(holder);
        return view;
	}
	
	/**
	 * Fills a row made by createView for position what, and stores what in the holder so its click
	 * handler knows its row. Position 0 reads activity.topic, position 1 the gift fields, and any
	 * other position the reply at what - 2.
	 */
	private void bindView (View view, int what) {
		ReplyViewHolder holder = (ReplyViewHolder)view.getTag();
		holder.position = what;
		ForumManager forumManager = ForumManager.getInstance(activity.getApplication());
		if (what == 0) {
			// Until the topic and its content arrive, the header row is left unbound; getView
			// binds it again once the activity sets topicLoaded.
			if (activity.topic == null || activity.topic.content == null) {
				return;
			}
			
			if (activity.topic.author != null) {
				//设置昵称
				if (activity.topic.is_anonymous == 0) {
		        	holder.nickname.setText(activity.topic.author.nickname);
		        } else {
		        	holder.nickname.setText("匿名用户");
				}
				//加载头像
				if (activity.topic.is_anonymous == 1) {
		        	// Anonymous topics always get the incognito picture; otherwise an empty
		        	// touxiang means a default picture chosen by sex, delivered later through
		        	// onBitmapLoaded.
		        	holder.avatar.setImageResource(R.drawable.default_avatar_incognito);
		        } else if (StringUtils2.isEmpty(activity.topic.author.touxiang)) {
		        	BitmapLoader.getInstance(context).load(activity.topic.author.sex, holder.avatar, this);
		        } else {
		        	holder.avatar.loadImageWithError(activity.topic.author.touxiang, RequestManager.getImageLoader());
		        }

				//设置性别
				holder.genderIcon.setImageResource(ForumUtils.getGenderBadgeRes(activity.topic.author.sex));
			}
			
			//设置正文及其他
			if (StringUtils2.isEmpty(activity.topic.content)) {
				holder.topicContent.setVisibility(View.GONE);
			} else {
				
				holder.topicContent.setText(activity.topic.content);
				holder.topicContent.setVisibility(View.VISIBLE);
			}
			
	        // c_time must be a decimal millisecond timestamp; Long.parseLong throws on anything
	        // else.
	        holder.timeView.setText(DateUtils.getRelativeTimeSpanString(context, 
	        		Long.parseLong(activity.topic.c_time)));
	        
	        holder.avatar.setOnClickListener(holder);
	        holder.avatarArea.setOnClickListener(holder);
	        
	        //赞/收藏数据
	        activity.refreshPraiseView();
			activity.refreshFavoriteView();
			
			//图片
			float density = ForumUtils.getDensity(activity);
			// The header view is reused, so old images are removed before one
			// StretchNetworkImageView per URL is added; each keeps its index as a tag so a click
			// opens the image viewer at that index.
			holder.imagesLayout.removeAllViews();
			if (activity.topic.images != null && activity.topic.images.length > 0) {
				
	        	for (int i=0;i<activity.topic.images.length;i++) {
	        		String imgUrl = activity.topic.images[i];
	        		Log.v(TopicsDetailActivity.TAG, "照片" + imgUrl);
	        		StretchNetworkImageView imageView = new StretchNetworkImageView(context);
	        		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
	        				LinearLayout.LayoutParams.MATCH_PARENT, 
	        				LinearLayout.LayoutParams.WRAP_CONTENT);
	        		// 5 dp top and bottom margins converted to pixels; at density 2.0 that is 10
	        		// px each.
	        		imageViewParams.setMargins(0, (int)(5.f * density), 0, (int)(5.f * density));
	    			imageView.setLayoutParams(imageViewParams);
	    			imageView.loadImageWithDefault(imgUrl, RequestManager.getImageLoader(), R.drawable.default_pic_loading);
	    			imageView.setTag(i);
	    			imageView.setOnClickListener(holder);
	        		holder.imagesLayout.addView(imageView);
	        	}
	        }
	        
	        //自己的帖子隐藏操作按钮
	        if (forumManager.isLoggedIn() && activity.topic.author != null && 
					forumManager.getUser().uid.equalsIgnoreCase(activity.topic.author.uid)) {
	        	// The action button keeps its space as INVISIBLE on the signed-in user's own
	        	// topic, matched by uid ignoring case.
	        	holder.actionButton.setVisibility(View.INVISIBLE);
			} else {
				holder.actionButton.setVisibility(View.VISIBLE);
			}
	        
	        //用户标签
	        holder.infoLayout.removeAllViews();
			// Badges are added only after infoLayout is cleared, so a rebind does not stack them.
			ForumUtils.addUserBadges(context, holder.infoLayout, activity.topic.author);
		} else if (what == 1) {
			// The header count uses giftCount, not gifts.size(), so it can report more gifts than
			// the four slots show.
			holder.giftCountText.setText(activity.getResources().getString(R.string.gift_count, giftCount));
			if (gifts.size() == 0) {
				holder.giftTitle.setVisibility(View.GONE);
				holder.giftListLayout.setVisibility(View.GONE);
			} else {
				holder.giftTitle.setVisibility(View.VISIBLE);
				holder.giftListLayout.setVisibility(View.VISIBLE);
				
				//头部描述字段
				String descriptionHeader = activity.getString(R.string.group_member_give);
				String descriptionMid = activity.getString(R.string.give_you);
				
				// Fills slots from 0 up to the smaller of four and gifts.size(); i ends at the
				// first unused slot.
				int i = 0;
				while (i < 4 && i < gifts.size()) {
					holder.giftItemLayouts[i].setVisibility(View.VISIBLE);
					holder.giftImages[i].setImageUrl(gifts.get(i).image, RequestManager.getImageLoader());
					holder.giftNames[i].setText(gifts.get(i).name);
					holder.giftValues[i].setText(ForumUtils.formatTimeAgo(gifts.get(i).time));
					
					ReceivedGift gift = gifts.get(i);
					// The description is two string resources joined with the gift's price and
					// unit, with no separators added.
					holder.giftDescriptions[i].setText(descriptionHeader + descriptionMid + gift.price + gift.unit);
					
					i++;
				}
				
				// Unused slots: even ones, the first of each pair, are GONE; odd ones are GONE
				// when their partner is GONE and INVISIBLE otherwise, so a half-filled pair keeps
				// its width. With one gift, slot 1 sees slot 0 VISIBLE and turns INVISIBLE, slot 2
				// turns GONE and slot 3, seeing slot 2 GONE, turns GONE too.
				if (i < 4) {
					while (i < 4) {
						if (i % 2 == 0) {
							holder.giftItemLayouts[i].setVisibility(View.GONE);
						} else {
							if (holder.giftItemLayouts[i - 1].getVisibility() == View.GONE) {
								holder.giftItemLayouts[i].setVisibility(View.GONE);
							} else {
								holder.giftItemLayouts[i].setVisibility(View.INVISIBLE);
							}
						}
						
						i++;
					}
				}
			}
		} else {
	        // Position what maps to replies.get(what - 2).
	        final Reply reply = (Reply) getItem(what);
	        
	        holder.nickname.setText(reply.author.nickname);
	        // reply_time is parsed the same way as the topic's c_time and must also be a decimal
	        // millisecond value.
	        holder.timeView.setText(DateUtils.getRelativeTimeSpanString(context, Long.parseLong(reply.reply_time)));
	        holder.replyContent.setText(reply.content);
	        
	        //设置性别
  			holder.genderIcon.setImageResource(ForumUtils.getGenderBadgeRes(reply.author.sex));
	        
	        //设置楼层
	        holder.floorNumber.setText((what - 1) + "楼");
	        
	        //配置头像
	        holder.avatar.setOnClickListener(holder);
	        holder.avatarArea.setOnClickListener(holder);
	        // Same default-avatar path as the header row, but a non-empty touxiang goes through
	        // setImageUrl instead of loadImageWithError.
	        if (StringUtils2.isEmpty(reply.author.touxiang)) {
	        	BitmapLoader.getInstance(context).load(reply.author.sex, holder.avatar, this);
	        } else {
	        	holder.avatar.setImageUrl(reply.author.touxiang, RequestManager.getImageLoader());
	        }
	        
	        //更多回复
	        holder.moreRepliesLayout.setOnClickListener(holder);
	        
	        //配置回复气泡背景
	        holder.son1Layout.setBackgroundResource(R.drawable.bubble_center);
			holder.son2Layout.setBackgroundResource(R.drawable.bubble_center);
			holder.moreRepliesLayout.setBackgroundResource(R.drawable.bubble_center);
			
			/* 计算是否只有1个楼层
			 * 1个楼层有可能仅1个回复，有可能有2条子回复
			 * 有多个子回复及以上的情况，中间1条回复，最后1条回复end，如果是子回复的end，则固定背景与最后1条回复一致
			 */
	        int size = replies.size();
	        if (size == 1 && reply.son_reply == null) {
	        	//气泡
				holder.bubbleLayout.setBackgroundResource(R.drawable.bubble_single);
			} else if (what == 2 && size != 1){
				//最外层气泡
				holder.bubbleLayout.setBackgroundResource(R.drawable.bubble_start);
			} else if (what == size + 1) {
				if (reply.son_reply == null) {
					//末尾气泡
					holder.bubbleLayout.setBackgroundResource(R.drawable.bubble_end);
				} else {
					//最外层气泡
					if (size == 1) {
						//最外层气泡
						holder.bubbleLayout.setBackgroundResource(R.drawable.bubble_start);
					} else {
						holder.bubbleLayout.setBackgroundResource(R.drawable.bubble_center);
					}
					
					if (reply.son_reply.length == 1) {
						//末尾气泡
						holder.son1Layout.setBackgroundResource(R.drawable.bubble_end);
					} else {
						if (reply.son_reply_count == 0) {
							//没有更多子回复
							holder.son2Layout.setBackgroundResource(R.drawable.bubble_end);
						} else {
							//末尾气泡
							holder.moreRepliesLayout.setBackgroundResource(R.drawable.bubble_end);
						}
					}
				}
			} else {
				//中间的气泡
				holder.bubbleLayout.setBackgroundResource(R.drawable.bubble_center);
			}
	        
	        //用户标签
	        holder.infoLayout.removeAllViews();
			ForumUtils.addUserBadges(context, holder.infoLayout, reply.author);
			
			// Same own-post rule as the topic row, applied to the reply's author.
			if (forumManager.isLoggedIn() && reply.author != null && 
					forumManager.getUser().uid.equalsIgnoreCase(reply.author.uid)) {
	        	holder.actionButton.setVisibility(View.INVISIBLE);
			} else {
				holder.actionButton.setVisibility(View.VISIBLE);
			}
			
			//子回复
	        if (reply.son_reply != null && reply.son_reply.length >= 1) {
	        	holder.son1Layout.setVisibility(View.VISIBLE);
	        	holder.son1Text.setText(PostInfoFormatter.buildSpannedInfo(activity, 
	        			reply.son_reply[0].author.nickname, 
						reply.son_reply[0].content, 
						reply.son_reply[0].reply_time));
	        	if (reply.son_reply.length > 1) {
	        		holder.son2Layout.setVisibility(View.VISIBLE);
		        	holder.son2Text.setText(PostInfoFormatter.buildSpannedInfo(activity, 
		        			reply.son_reply[1].author.nickname, 
							reply.son_reply[1].content, 
							reply.son_reply[1].reply_time));
	        	} else {
	        		holder.son2Layout.setVisibility(View.GONE);
	        	}
			} else {
				holder.son1Layout.setVisibility(View.GONE);
				holder.son2Layout.setVisibility(View.GONE);
			}
	        
	        //更多回复
	        if (reply.son_reply_count > 0) {
	        	holder.moreRepliesLayout.setVisibility(View.VISIBLE);
	        	holder.moreRepliesText.setText("查看更多"+reply.son_reply_count+"条回复…");
			} else {
				holder.moreRepliesLayout.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Appends at the end, so the new reply appears at position replies.size() + 1 after the
	 * refresh.
	 */
	public void addReply(Reply reply) {
		replies.add(reply);
		notifyDataSetChanged();
	}
	
	/**
	 * Puts the newest gift first and trims from the tail back to four, so with four held the
	 * oldest is dropped, while giftCount still grows by one. This method does not call
	 * notifyDataSetChanged.
	 */
	public void addGift (ReceivedGift gift) {
		gifts.add(0, gift);
		
		if (gifts.size() > 4) {
			for (int i = gifts.size() - 1; i >= 4; i--) {
				gifts.remove(i);
			}
		}
		giftCount++;
	}

	/**
	 * Callback from BitmapLoader for default avatars; target is the avatar view that bindView
	 * passed to load.
	 */
	@Override
	public void onBitmapLoaded(String url, Object target, Bitmap bitmap) {
		CustomNetworkImageView imageView = (CustomNetworkImageView)target;
		imageView.setLocalImageBitmap(bitmap);
	}

	/**
	 * Used for pages after the first; adds to the end and refreshes.
	 */
	public void appendReplies(ArrayList<Reply> replies) {
		this.replies.addAll(replies);
		notifyDataSetChanged();
	}

	/**
	 * Replaces every reply; the elements are copied into this adapter's own list, so later changes
	 * to the argument list do not reach it.
	 */
	public void setReplies(List<Reply> replies) {
		this.replies.clear();
		this.replies.addAll(replies);
		notifyDataSetChanged();
	}
	
	public void setGifts (Object[] objects) {
		gifts.clear();
		// objects[0] must be an Integer and objects[1] a List<ReceivedGift>. Any other shape throws
		// ClassCastException after gifts is already cleared.
		giftCount = (Integer)objects[0];
		gifts.addAll((List<ReceivedGift>)objects[1]);
		notifyDataSetChanged();
	}

	/**
	 * Two fixed rows, topic and gifts, come before the replies, so an empty reply list still gives
	 * a count of 2.
	 */
	@Override
	public int getCount() {
		return replies.size() + 2;
	}

	@Override
	public Object getItem(int location) {
		Object result;
		if (location < 2) {
			result = null;
		} else {
			result = replies.get(location - 2);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Three view types, matching getViewTypeCount: 0 for the topic, 1 for gifts and 2 for any
	 * reply. ListView recycles views only within a type, which keeps each holder's fields matching
	 * its layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType;
		if (position == 0) {
			viewType = 0;
		} else if (position == 1) {
			viewType = 1;
		} else {
			viewType = 2;
		}
		
		return viewType;
	}

	/**
	 * A new view at position 0 is bound right after creation even when topicLoaded is false. After
	 * that, the topic row is bound again only while activity.topicLoaded is true, and the flag is
	 * then cleared, so scrolling does not rebuild its images; every other row is bound on each
	 * call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			v = createView(parent, position);
			if (position == 0) {
				bindView(v, position);
			}
		}
		
		
		if (position != 0 || (position == 0 && activity.topicLoaded)) {
			
			bindView(v, position);
			if (position == 0) {
				activity.topicLoaded = false;
			}
		}
		

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Row 0 switches the input back to replying to the topic by clearing replyTarget; row 1, the
	 * gift row, is ignored; any reply row becomes the target and its position is kept.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			//点击主贴回复，设置改为主贴回复模式
			activity.replyEditText.setHint(R.string.reply_tips);
			activity.replyTarget = null;
		} else if (position != 1) {
			//回复该楼，设置为子回复模式
			activity.replyTarget = (Reply)getItem(position);
			activity.replyTo(activity.replyTarget);
			activity.replyTargetPosition = position;
		}
	}

}
