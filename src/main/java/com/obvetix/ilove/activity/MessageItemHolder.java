/*
 * Holds the views of one row in the chat message list and handles its clicks. A tap on the bubble
 * or photo reads the cursor row at position and gets the attachment extension from the JSON in
 * column 7. It then plays a voice clip, opens the image viewer or opens the trade image page.
 * playNextVoice scans the adapter's cursor past a given message and starts the first later
 * received voice message whose column 8 is nonzero. onLoaded sets a loaded bitmap as an image
 * view's background.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.image.ImageCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message item's UI holder
 *
 */
public class MessageItemHolder implements View.OnClickListener, ImageCallback {

    // 消息内容视图集合
    TextView timeView;
    TextView titleView;
    TextView subtitleView;
    TextView textView;
    ImageView avatarView;
    ImageView statusView;
    ImageView voiceIcon;
    TextView durationView;
    ProgressBar progressBar;
    NetworkImageView photoView;
    ImageView thumbView;
    ViewGroup container;
    View bubbleView;
    final MessageListActivity activity;
    /**
     * openAttachment and onClick read the cursor row at this index, so it has to match the row
     * currently shown.
     */
    int position;

    public MessageItemHolder(MessageListActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开附件
     */
    private void openAttachment() {
        // Column 0 holds the message id, column 7 the attachment JSON and column 8 the value
        // passed to the playback runnables.
        Cursor cursor = (Cursor) activity.messageAdapter.getItem(position);
        int type = activity.messageAdapter.getItemViewType(position);
        // isRight chooses the voice_to icons; otherwise the voice_from icons are used.
        boolean isRight = activity.isSentItemType(type);
        // 第7列是附件信息的JSON
        String attachment = cursor.getString(7);
        String extname = null;
        // A missing or empty attachment, or JSON without fileExtName, leaves extname null, so no
        // branch below matches and the tap does nothing.
        if (attachment != null && !attachment.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(attachment);
                extname = jsonObject.getString("fileExtName");
            } catch (JSONException e) {
                Log.e(MessageListActivity.LOG_TAG, "json解析出错");
            }
        }

        // The extension checks ignore case, so "AMR" is handled like "amr".
        if ("amr".equalsIgnoreCase(extname)) {
            long messageID = cursor.getLong(0);
            int stopPrevious = cursor.getInt(8);
            // The clip is looked up first in the per-peer folder for this account and contact,
            // then in the shared attachment folder, named "<id>.<ext>" such as "57.amr". If
            // neither exists, the second path is still passed on.
            File file = new File(ILove.getMessageAttachmentPeerDir(activity,
                    activity.account.getBareAddress(), activity.contactJid),
                    messageID + "." + extname);
            if (!file.exists()) {
                File file1 = ILove.getMessageAttachmentDir(activity);
                file = new File(file1, messageID + "." + extname);
            }
            int iconId1 = isRight ? R.drawable.voice_to_icon
                    : R.drawable.voice_from_icon;
            int iconId2 = isRight ? R.drawable.voice_to_icon_playing
                    : R.drawable.voice_from_icon_playing;

            // The resting icon goes to the success runnable and the playing icon to the failure
            // runnable, each with the row's column 8 value.
            Runnable onSuccess = new DelayedPlayMessage(this, stopPrevious,
                    messageID, iconId1);
            Runnable onFailure = new StopPlaybackUi(this,
                    iconId2, stopPrevious);
            activity.playVoiceMessage(file, extname, onSuccess,
                    onFailure);
        } else if ("jpg".equalsIgnoreCase(extname)) {
            long messageID = cursor.getLong(0);
            MessageImageViewerActivity.launch(activity,
                    activity.account.getBareAddress(), activity.contactJid,
                    messageID);
        } else if ("tradeImg".equalsIgnoreCase(extname)) {
            long messageID = cursor.getLong(0);
            TradeImagePayActivity.launch(activity,
                    activity.account.getBareAddress(), activity.contactJid,
                    messageID);
        }
    }

    /**
     * Starts at most one clip: the first row after messageID that is received, has a nonzero
     * column 8 and has an amr attachment. If messageID is not in the cursor, nothing plays. Rows
     * that fail a test are skipped and the scan continues.
     */
    final void playNextVoice(long messageID) {
        Cursor cursor = activity.messageAdapter.getCursor();
        if (cursor != null) {
            // find turns true once the given id is seen, and only rows after it are candidates.
            boolean find = false;
            // Moving before the first row makes the first moveToNext land on row 0, so the scan
            // covers every row.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // 取得下一个的消息对象
                long nextID = cursor.getLong(0);
                if (nextID == messageID) {
                    find = true;
                } else if (find) {
                    // 收到的消息才这样
                    int stopPrevious = cursor.getInt(8);
                    int type = activity.messageAdapter.getItemViewType(cursor
                            .getPosition());
                    boolean isRight = activity.isSentItemType(type);
                    if (stopPrevious == 0 || isRight) {
                        continue;
                    }
                    // 第7列是附件信息的JSON
                    String attachment = cursor
                            .getString(7);
                    String extname = null;
                    if (attachment != null && !attachment.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(attachment);
                            extname = jsonObject.getString("fileExtName");
                        } catch (JSONException e) {
                            Log.e(MessageListActivity.LOG_TAG, "json解析出错");
                        }
                    }

                    if ("amr".equalsIgnoreCase(extname)) {
                        long messageID2 = cursor.getLong(0);
                        File file = new File(ILove.getMessageAttachmentPeerDir(
                                activity, activity.account.getBareAddress(),
                                activity.contactJid), messageID2 + "." + extname);
                        if (!file.exists()) {
                            File file1 = ILove
                                    .getMessageAttachmentDir(activity);
                            file = new File(file1, messageID2 + "." + extname);
                        }
                        int iconId1 = isRight ? R.drawable.voice_to_icon
                                : R.drawable.voice_from_icon;
                        int iconId2 = isRight ? R.drawable.voice_to_icon_playing
                                : R.drawable.voice_from_icon_playing;

                        // Unlike openAttachment, these callbacks are PlayMessageAnimation and
                        // StopPlaybackAndCallback, and they carry the found row's id.
                        Runnable onSuccess = new PlayMessageAnimation(this,
                                stopPrevious, nextID, iconId1);
                        Runnable onFailure = new StopPlaybackAndCallback(this,
                                iconId2, stopPrevious);
                        activity.playVoiceMessage(file, extname, onSuccess,
                                onFailure);
                        // Leaving the loop here keeps later voice rows from being started in the
                        // same scan.
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onLoaded(Uri urlString, Object imageView, Bitmap bitmap) {
        // The loader hands back an untyped view object, so it is cast to ImageView; a null bitmap
        // clears the background instead of leaving the previous image.
        ImageView view = (ImageView) imageView;
        if (bitmap != null) {
        	Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        	view.setBackground(drawable);
		} else {
			view.setBackground(null);
		}
    }

    @Override
    public void onClick(View view) {
        // Bubble and photo taps open the attachment. The status icon stores the row's id as
        // resendId before showing dialog 1, so the id is set when the dialog appears. The avatar
        // opens ContactDetailActivity for the peer id in column 1.
        switch (view.getId()) {
            case R.id.message_item_bubble_view:
            case R.id.message_item_photo_thumb:
                openAttachment();
                break;
            case R.id.message_item_note_status: {
                Cursor cursor = (Cursor) activity.messageAdapter
                        .getItem(position);
                activity.resendId = cursor.getInt(0);
                activity.showDialogFor(1);
                break;
            }
            case R.id.ca_logo: {
                Cursor cursor = (Cursor) activity.messageAdapter
                        .getItem(position);
                String peerID = cursor.getString(1);
                ContactDetailActivity.startForResult(activity, peerID, null,
                        activity, 1);
                break;
            }
        }
    }
}
