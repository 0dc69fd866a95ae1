/*
 * Binds contact cursor rows into list items for ShareActivity. bindView reads the row and shows
 * the nickname. It asks the activity's image helper to load the avatar and passes this adapter as
 * the callback together with the target ImageView. The helper hands that ImageView back to
 * onLoaded, which sets the bitmap.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.image.AvatarCallback;

class ShareCursorAdapter extends CursorAdapter implements AvatarCallback {
    final ShareActivity activity;

    public ShareCursorAdapter(ShareActivity activity, Context cx, Cursor c) {
        // The false flag turns off auto-requery, so the cursor is not re-run automatically when
        // its data changes.
        super(cx, c, false);
        this.activity = activity;
    }

    @Override
    public void onLoaded(String url, Object obj, Bitmap avatar) {
        // The cast relies on bindView passing an ImageView as the object argument to display.
        ImageView view = (ImageView)obj;
        view.setImageBitmap(avatar);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView avatarView = (ImageView)view.findViewById(R.id.avatar_image);
        TextView usernameView = (TextView)view.findViewById(R.id.username);

        // Columns are read by fixed index: 1 is the encoded username, 2 the nickname and 3 the
        // avatar ticket. The cursor's projection must keep this order.
        String username = Account.decodeUsername(cursor.getString(1));
        String nickname = cursor.getString(2);
        String avatarTicket = cursor.getString(3);

        activity.helper.display(username, avatarTicket, avatarView, this);
        usernameView.setText(nickname);
    }

    @Override
    public View newView(Context cx, Cursor cursor, ViewGroup vg) {
        LayoutInflater inflater = LayoutInflater.from(cx);
        return inflater.inflate(R.layout.view_contact_list_item, vg, false);
    }
}
