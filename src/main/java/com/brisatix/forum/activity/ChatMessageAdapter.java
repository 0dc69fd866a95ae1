/*
 * Backs a two-sided chat list with one conversation's messages, kept in send-time order. Rows
 * whose sender uid matches the signed-in forum user get view type 1 and the my_message layout, and
 * all other rows get type 0 and the other_message layout. getView inflates a row through
 * createView only when it is not given a recycled view, and bindView fills the row every time. An
 * avatar comes from its URL when the user has one, or else from BitmapLoader by sex, which reports
 * back through onBitmapLoaded. ChatViewHolder, stored as each row's tag, reads the adapter's
 * activity and otherUser when an avatar is tapped.
 */
package com.brisatix.forum.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.model.Message;
import com.brisatix.forum.model.User;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ChatMessageAdapter extends BaseAdapter implements LoadListener {
    private LayoutInflater inflater;
    Activity activity;
    User otherUser;
    private User currentUser;
    private List<Message> messages = new ArrayList<Message>();
    /**
     * Orders messages by ascending numeric sendtime; setMessages sorts with it.
     */
    Comparator<Message> timeComparator = new MessageTimeComparator(this);

    public ChatMessageAdapter(Activity activity, User otherUser) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.otherUser = otherUser;
        // currentUser is fetched once here, and getItemViewType compares each message's from_uid
        // against its uid.
        currentUser = ForumManager.getInstance(activity.getApplication()).getUser();
    }

    /**
     * The layout is chosen from the row's view type when the row is created. Because
     * getViewTypeCount reports two types, a recycled view handed back to getView always matches
     * the type of the row it is reused for.
     */
    private View createView(ViewGroup parent, int position) {
        View view;
        if (getItemViewType(position) != 1) {
            view = inflater.inflate(R.layout.other_message_yellow, parent, false);
        } else {
            view = inflater.inflate(R.layout.my_message_yellow, parent, false);
        }
        // The view lookups happen once per inflated row, and the holder is stored as the view's
        // tag so bindView can reuse them.
        ChatViewHolder holder = new ChatViewHolder(this);
        holder.contentView = (TextView) view.findViewById(R.id.body);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        holder.avatarView = (CustomNetworkImageView) view.findViewById(R.id.avatar);
        holder.timeContainer = (LinearLayout) view.findViewById(R.id.time_container);
        holder.bubbleView = view.findViewById(R.id.bubble);
        view.setTag(holder);
        return view;
    }

    private void bindView(View view, int position) {
        Message message = messages.get(position);
        ChatViewHolder holder = (ChatViewHolder) view.getTag();
        // The position is recorded on every bind so that a recycled holder's click handler acts on
        // the row it now shows.
        holder.position = position;
        if (getItemViewType(holder.position) == 1) {
            // With no avatar URL, BitmapLoader supplies a default image by sex, and this adapter
            // receives it in onBitmapLoaded with the avatar view as the tag.
            if (StringUtils2.isEmpty(currentUser.touxiang)) {
                BitmapLoader.getInstance(activity).load(currentUser.sex, holder.avatarView, this);
            } else {
                holder.avatarView.loadImageWithError(currentUser.touxiang, RequestManager.getImageLoader());
            }
            Account acc = Account.getInstance(activity.getApplication());
            // Only the exact value "F" selects the pink bubble; null or any other value gets the
            // yellow one.
            if (acc.getSex() == null || !acc.getSex().equals("F")){
            	holder.bubbleView.setBackgroundResource(R.drawable.bg_yellow_right_male);
            }else{
            	holder.bubbleView.setBackgroundResource(R.drawable.bg_pink_right);
            }
        } else {
            if (StringUtils2.isEmpty(otherUser.touxiang)) {
                BitmapLoader.getInstance(activity).load(otherUser.sex, holder.avatarView, this);
            } else {
                holder.avatarView.loadImageWithError(otherUser.touxiang, RequestManager.getImageLoader());
            }
            if (otherUser.sex == null || !otherUser.sex.equals("F")){
                holder.bubbleView.setBackgroundResource(R.drawable.bg_yellow_right_male);
            }else{
            	holder.bubbleView.setBackgroundResource(R.drawable.bg_pink_right);
            }
        }
        holder.bubbleView.setPadding(0, 0, 0, 0);
        holder.avatarView.setOnClickListener(holder);
        holder.contentView.setText(message.content);
        // sendtime is parsed as epoch milliseconds, and a non-numeric value throws
        // NumberFormatException.
        holder.timeView.setText(DateUtils.getRelativeTimeSpanString(activity, Long.parseLong(message.sendtime)));
        // Show the time header on the first message or after a gap of more than three minutes
        boolean needTimeView = false;
        if (holder.position > 0) {
            Message previousMessage = (Message) getItem(position - 1);
            long prevTime = Long.parseLong(previousMessage.sendtime);
            long currentTime = Long.parseLong(message.sendtime);
            // Example: a previous message at 1,000,000 ms and this one at 1,200,000 ms give a gap
            // of 200,000 ms, which is more than 180,000 ms, so the header shows. A gap of exactly
            // 180,000 ms hides it.
            needTimeView = currentTime - prevTime > 3 * 60 * 1000;
        }
        if (holder.position == 0 || needTimeView) {
            holder.timeContainer.setVisibility(View.VISIBLE);
        } else {
            holder.timeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Appends without sorting, so the list stays in time order only when the new message is not
     * older than the last one.
     */
    public void addMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        Message message = (Message) getItem(i);
        int type = 0;
        // Type 1 marks the signed-in user's own messages, and the match ignores case. A null
        // from_uid throws NullPointerException.
        if (message.from_uid.equalsIgnoreCase(currentUser.uid)) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onBitmapLoaded(String uid, Object tag, Bitmap bmp) {
        CustomNetworkImageView image = (CustomNetworkImageView) tag;
        image.setLocalImageBitmap(bmp);
    }

    public void setMessages(List<Message> messages) {
        this.messages.clear();
        // Collections.sort reorders the caller's list in place before its elements are copied into
        // this adapter's own list.
        Collections.sort(messages, timeComparator);
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view_start = view;
        // Reuses the row the list passes in when there is one; only new rows go through
        // createView.
        if (view_start == null) {
            view_start = createView(viewGroup, i);
        }
        bindView(view_start, i);
        return view_start;
    }
}
