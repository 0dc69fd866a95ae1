/*
 * Binds rows of subscription requests into list items for SubscriptionActivity. Each row shows the
 * avatar, the nickname, a signature and a status label. The avatar is loaded through the
 * activity's helper, which calls onLoaded back with the target ImageView. The status column
 * selects one of three label styles.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.image.AvatarCallback;
import com.obvetix.ilove.provider.RequestStatus;

class SubscriptionCursorAdapter extends CursorAdapter implements AvatarCallback {
    final SubscriptionActivity activity;

    public SubscriptionCursorAdapter(SubscriptionActivity activity, Context context) {
        // Starts with a null cursor and flags 0, which means no auto-requery and no content
        // observer. Rows appear only after a cursor is supplied to the adapter.
        super(context, null, 0);
        this.activity = activity;
    }

    @Override
    public void onLoaded(String url, Object obj, Bitmap avatar) {
        ImageView view = (ImageView)obj;
        view.setImageBitmap(avatar);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView usernameView = (TextView)view.findViewById(R.id.name);
        TextView statusView = (TextView)view.findViewById(R.id.status);
        ImageView avatarView = (ImageView)view.findViewById(R.id.avatar);
        TextView signatureView = (TextView)view.findViewById(R.id.signature);

        // Fixed column indexes are used: 1 is the encoded username, 2 the nickname, 3 the avatar
        // ticket, 4 the status and 6 the signature.
        String username = Account.decodeUsername(cursor.getString(1));
        String nickname = cursor.getString(2);
        String avatarTicket = cursor.getString(3);
        String signature = cursor.getString(6);

        activity.helper.display(username, avatarTicket, avatarView, this);
        // A null nickname is shown as an empty string. Without that, setText(null) would leave
        // stale text from a recycled row.
        usernameView.setText((nickname == null || nickname.isEmpty()) ? "" : nickname);
        // A null or empty signature falls back to the default signature string resource.
        if (signature == null || signature.equals(""))
            signatureView.setText(R.string.signature_content);
        else
            signatureView.setText(signature);

        String status = cursor.getString(4);
        // The status is compared with the RequestStatus enum names. A pending row gets the
        // highlighted "accept" style with white text. An accepted row gets a gray, unhighlighted
        // label.
        if (status.equals(RequestStatus.pending.toString())) {
            statusView.setBackgroundResource(R.drawable.corner_view_r_on);
            statusView.setTextColor(activity.getResources().getColor(R.color.white));
            statusView.setText("接受");
        } else if (status.equals(RequestStatus.accepted.toString())) {
            // setBackgroundResource(0) removes the highlight background that a recycled pending
            // row may still carry.
            statusView.setBackgroundResource(0);
            statusView.setTextColor(activity.getResources().getColor(R.color.gray));
            statusView.setText("已接受");
        } else {
            statusView.setBackgroundResource(0);
            statusView.setTextColor(activity.getResources().getColor(R.color.gray));
            statusView.setText("已拒绝");
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates from the activity rather than the supplied context, so item views use the
        // activity's theme.
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.view_list_item, parent, false);
    }
}
