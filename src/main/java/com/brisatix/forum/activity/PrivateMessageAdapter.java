/*
 * Backs the private-message list, with one row per conversation showing the other person's
 * nickname, avatar, latest message content and that message's relative time. The adapter is also
 * the list's click and long-click listener. A click opens MessageDetailActivity for the row's
 * messagerInfo. A long click remembers the row and asks MessageListActivity for a confirm dialog,
 * and removeSelectedItem then drops the remembered row. Default avatars arrive asynchronously
 * through onBitmapLoaded.
 */
package com.brisatix.forum.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.BitmapLoader;
import com.brisatix.forum.common.LoadListener;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.model.PrivateMesssage;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.R;

import java.util.ArrayList;
import java.util.List;

class PrivateMessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoadListener {

    private List<PrivateMesssage> messages = new ArrayList<PrivateMesssage>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Index of the long-clicked row waiting to be removed, or -1 when no row is selected.
     */
    private int selectedPosition = -1;
    final MessageListActivity activity;

    public PrivateMessageAdapter(MessageListActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.private_message_item, parent, false);
        PrivateMessageViewHolder holder = new PrivateMessageViewHolder(this);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.timeView = (TextView) view.findViewById(R.id.message_time);
        holder.contentView = (TextView) view.findViewById(R.id.message_content);
        holder.avatarView = (CustomNetworkImageView) view.findViewById(R.id.avatar);
        view.setTag(holder);
        return view;
    }

    private void bindView(View view, int i) {
        PrivateMessageViewHolder holder = (PrivateMessageViewHolder) view.getTag();
        PrivateMesssage message = (PrivateMesssage) getItem(i);
        // With no avatar URL, BitmapLoader picks a default image by sex and delivers it to
        // onBitmapLoaded with the avatar view as the tag.
        if (StringUtils2.isEmpty(message.messagerInfo.touxiang)) {
            BitmapLoader.getInstance(context).load(message.messagerInfo.sex, holder.avatarView, this);
        } else {
            holder.avatarView.loadImageWithError(message.messagerInfo.touxiang, RequestManager.getImageLoader());
        }
        holder.contentView.setText(message.messages.content);
        // sendtime is read as epoch milliseconds, and a non-numeric string throws
        // NumberFormatException.
        holder.timeView.setText(DateUtils.getRelativeTimeSpanString(context, Long.parseLong(message.messages.sendtime)));
        holder.nameView.setText(message.messagerInfo.nickname);
    }

    /**
     * Resets the selection after removing, so a second call does nothing. Example: a long click on
     * row 2 sets the index to 2, then this call removes index 2 and sets it back to -1.
     */
    public void removeSelectedItem() {
        if (selectedPosition != -1) {
            messages.remove(selectedPosition);
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBitmapLoaded(String uid, Object tag, Bitmap bmp) {
        CustomNetworkImageView image = (CustomNetworkImageView) tag;
        image.setLocalImageBitmap(bmp);
    }

    public void setMessages(List<PrivateMesssage> messages) {
        // Keeps the caller's list itself rather than a copy, so removeSelectedItem later removes
        // from that same list.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view_start = view;
        if (view_start == null) {
            view_start = createView(viewGroup);
        }
        bindView(view_start, i);
        return view_start;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PrivateMesssage message = (PrivateMesssage) getItem(i);
        MessageDetailActivity.start(context, message.messagerInfo);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true consumes the long press, so no ordinary item click follows it.
        selectedPosition = i;
        activity.showConfirmDialog(1);
        return true;
    }
}
