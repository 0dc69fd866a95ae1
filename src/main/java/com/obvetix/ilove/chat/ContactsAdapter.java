/*
 * Binds contact rows from a cursor whose columns are username (1), name (2), letter (3), avatar
 * (4), vip (5) and devices (6). It also acts as a SectionIndexer keyed by character codes. A row
 * shows its letter header only when it is the first row with that letter. Avatars load
 * asynchronously, with the row's ImageView as the holder handed back to onLoaded.
 */
package com.obvetix.ilove.chat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.image.AvatarCallback;

import java.util.Locale;

class ContactsAdapter extends CursorAdapter implements SectionIndexer, AvatarCallback {

	final ContactsFragment owner;

	public ContactsAdapter(ContactsFragment owner, Context context) {
		// Starts with no cursor; flags 0 turn off both auto-requery and the content observer.
		super(context, null, 0);
		this.owner = owner;
	}

	/**
	 * The holder is the ImageView that bindView passes to display.
	 */
	@Override
	public void onLoaded(String url, Object holder, Bitmap avatar) {
		((ImageView) holder).setImageBitmap(avatar);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final ContactViewHolder holder = (ContactViewHolder) view.getTag();

		String name = cursor.getString(2);
		String decodedUsername = Account.decodeUsername(cursor.getString(1));
		String avatar = cursor.getString(4);
		int vip = cursor.getInt(5);
		String devices = cursor.getString(6);

		if (StringUtils2.isEmpty(name)) {
			holder.tvName.setText("");
		} else {
			holder.tvName.setText(name);
		}

		owner.avatarLoader.display(decodedUsername, avatar, holder.avatar,
				this);

		final String letter = cursor.getString(3);

		// The section is the code of the first character, so "B" gives 66; an empty letter throws
		// here.
		int section = letter.charAt(0);
		holder.tvLetter.setText(cursor.getString(3));

		// Letters A, A, B give headers at positions 0 and 2 only. getPosition is read before the
		// scan, which moves the cursor.
		if (cursor.getPosition() == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		// Views are recycled, so old tag icons must be cleared or they pile up.
		holder.tagLayout.removeAllViews();
		ForumUtils.addTagIconsFromJson(owner.getActivity(), holder.tagLayout, vip, devices);
	}

	@Override
	public int getPositionForSection(int section) {

		// A linear scan on each call. getItem repositions the shared cursor, which is why bindView
		// reads every column before this runs.
		for (int i = 0; i < getCount(); ++i) {
			Cursor cursor = (Cursor) getItem(i);

			if (cursor != null) {
				final String letter = cursor.getString(3);
				// Upper-casing makes a row with "a" match section 65.
				final String upper = letter.toUpperCase(Locale.US);
				final char c = upper.charAt(0);
				if (c == section) {
					return i;
				}
			} else {
				Log.v(ContactsFragment.TAG, "当前的cursor 为空");
			}

		}
		// -1 means no row's letter matches the section.
		return -1;
	}

	@Override
	public int getSectionForPosition(int pos) {
		final Cursor c = (Cursor) getItem(pos);
		final String letter = c.getString(3);
		return letter.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Views are cached in the holder so that bindView skips findViewById.
		View view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.list_item_contact,
				parent, false);
		ContactViewHolder holder = new ContactViewHolder(owner);

		holder.tvName = (TextView) view.findViewById(R.id.name);
		holder.tvLetter = (TextView) view.findViewById(R.id.letter);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.rlayout = (RelativeLayout) view.findViewById(R.id.layout);
		holder.tagLayout = (LinearLayout) view.findViewById(R.id.reputation);

		view.setTag(holder);
		return view;
	}
}
