/*
 * List adapter for players identified by address. It keeps a list of addresses, inflates rows with
 * a name and an avatar view, and asks the shared UserImageLoader to fetch each profile. The
 * loader's onProfileLoaded callback gets the row view as its token and fills in the name, the
 * avatar and a sex icon. Tapping a row opens the contact detail screen for that address.
 */
package com.brisatix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.UserImageCallback;
import com.brisatix.forum.common.UserImageLoader;
import com.obvetix.ilove.activity.ContactDetailActivity;
import com.obvetix.ilove.model.Contact2;

import java.util.ArrayList;
import java.util.Collection;

class PlayerOnlineAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, UserImageCallback {
    final PlayerOnlineActivity activity;
    private LayoutInflater inflater;

    /**
     * setItems replaces the contents in place, and positions index straight into this list.
     */
    private ArrayList<String> items = new ArrayList<String>();

    public PlayerOnlineAdapter(PlayerOnlineActivity a, Context context) {
        super();
        activity = a;
        inflater = LayoutInflater.from(context);
    }

    /**
     * pos is not used here; the row only gets its view holder.
     */
    private View createItemView(ViewGroup parent, final int pos) {
        View itemView = inflater.inflate(R.layout.list_item_player, parent, false);
        PlayerViewHolder viewHolder = new PlayerViewHolder(this);
        viewHolder.nameView = (TextView)itemView.findViewById(R.id.player_nickname);
        viewHolder.avatarView = (ImageView)itemView.findViewById(R.id.player_avatar);
        itemView.setTag(viewHolder);
        return itemView;
    }

    private void bindItemView(View itemView, final int pos) {
        String address = (String) getItem(pos);
        // The row view is passed as the token, so onProfileLoaded writes into exactly that view.
        UserImageLoader.getInstance(activity.getApplication()).load(address, itemView, this);
    }

    public void setItems(Collection<String> list) {
        // Clearing and then adding copies the caller's collection, so later changes to it reach
        // the adapter only through another setItems call.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View cv, ViewGroup parent) {
        // Only a null convert view gets a new row, but every row, new or reused, is bound again.
        if (cv == null) cv = createItemView(parent, pos);
        bindItemView(cv, pos);
        return cv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int pos, long id) {
        Log.v(PlayerOnlineActivity.LOG_TAG, "点击 " + pos);
        String address = (String)getItem(pos);
        if (address != null) ContactDetailActivity.startWithJid(activity, address);
    }

    @Override
    public void onProfileLoaded(String address, Object token, Contact2 profile) {
        // The token is the row view passed to load, and its tag holds the PlayerViewHolder set in
        // createItemView.
        PlayerViewHolder holder = (PlayerViewHolder)((View)token).getTag();
        holder.nameView.setText(profile.nickName);
        // With no avatar bytes the image view keeps whatever it showed before, which on a reused
        // row is the earlier player's picture.
        if (profile.avatar != null) {
            Bitmap avatar = ForumUtils.decodeByteArray(profile.avatar);
            holder.avatarView.setImageBitmap(avatar);
        }
        // Only "F", in either case, selects the female icon; null, empty or any other value gets
        // the male icon.
        if (profile.sex != null && "F".equalsIgnoreCase(profile.sex)) {
            Drawable d = activity.getResources().getDrawable(R.drawable.icon_user_female);
            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
            // before it is attached.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            holder.nameView.setCompoundDrawables(d, null, null, null);
        } else {
            Drawable d = activity.getResources().getDrawable(R.drawable.icon_user_male);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            holder.nameView.setCompoundDrawables(d, null, null, null);
        }
    }
}
