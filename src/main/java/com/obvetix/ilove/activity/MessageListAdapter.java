/*
 * Binds rows of a message cursor to chat-list views in twelve layouts, choosing the layout from
 * the sender and from the fileExtName field of each row's JSON extra column. getItemViewType
 * classifies a row, newView inflates the matching layout and caches its child views in a
 * MessageItemHolder tag, and bindView fills that holder according to the type: text, voice
 * duration and bubble width, gift image, or photo and trade-image thumbnails. Shared state lives
 * on the activity: lastId decides which voice row animates, and thumbnailLoader and chatHelper
 * load images, with avatars returning through onLoaded. A TimestampVisibilityHelper decides per
 * row whether the time header is shown.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.image.AvatarCallback;
import com.obvetix.ilove.model.MessageType;

import java.io.File;

import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

/** List adapter displaying our messages. */
class MessageListAdapter extends CursorAdapter implements AvatarCallback {
    /**
     * Owning activity; bindView reads the account, contact, lastId, density, image loaders and
     * message service from it.
     */
    final MessageListActivity activity;

    /**
     * Starts with a null cursor, so the list is empty until a cursor is swapped in; flags 0 turn
     * off both auto-requery and the content observer.
     */
    public MessageListAdapter(MessageListActivity activity, Context context) {
        super(context, null, 0);
        this.activity = activity;
        timestampHelper = new TimestampVisibilityHelper(activity);
    }

    @Override
    public void onLoaded(String imageUri, Object argument, Bitmap image) {
        ImageView imageView = (ImageView) argument;
        if (image != null) {
            imageView.setBackground(new BitmapDrawable(activity.getResources(), image));
        } else {
            imageView.setBackground(null);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was attached as the tag in newView, so child views are looked up once per
        // inflated row, not on every bind.
        MessageItemHolder holder = (MessageItemHolder) view.getTag();
        // The stored position lets the playback runnables later move the cursor back to this row
        // and read its id.
        holder.position = cursor.getPosition();

        // getItemViewType calls getItem, which moves the cursor; the target is the current
        // position, so the cursor stays on this row.
        int type = this.getItemViewType(holder.position);

        // Which types count as sent is decided by the activity, not here.
        boolean isSender = activity.isSentItemType(type);

        if (type == 0) {
            // System notice
            if (cursor.getString(4).equals(XMPPError.Condition.not_allowed.toString())) {
                holder.timeView.setText(2131362229);
            } else {
                holder.timeView.setText(2131362230);
            }
        } else if (type == 11) {
            // Burned trade image
            String text = activity.getString(2131362328);
            holder.timeView.setText(text);
        } else if (type == 1) {
            // Plain text rows show column 4 as is; type 1 is sent and type 2 received, the same as
            // the branch below.
            String text = cursor.getString(4);
            holder.timeView.setText(text);
        } else if (type == 2) {
            String text = cursor.getString(4);
            holder.timeView.setText(text);
        } else if (type == 3 || type == 4) {
            // Set voice duration
            String extraJson = cursor.getString(7);
            int secondsDuration = 0;
            // A missing extra, invalid JSON or non-numeric text leaves the duration at 0, which
            // still gives the minimum bubble.
            try {
                String extra = new JSONObject(extraJson).optString("extra", null);
                secondsDuration = Integer.parseInt(extra);
            } catch (Exception e) {
            }
            // Shown with a trailing double quote, e.g. 5" for five seconds.
            holder.durationView.setText(secondsDuration + "\"");

            // The bubble grows by 20 units per second between 2 and 10 seconds
            int minBubbleSize = (int) (60 * activity.density);
            int maxBubbleSize = (int) (220 * activity.density);
            int bubbleSize = minBubbleSize;
            if (secondsDuration <= 2) {
                bubbleSize = minBubbleSize;
            } else if (secondsDuration >= 10) {
                bubbleSize = maxBubbleSize;
            } else {
                // Example at density 2 and 6 seconds: ((6 - 2) * 20 + 60) * 2 = 280 px; 2 seconds
                // or less gives 120 px and 10 or more gives 440 px, which matches the formula at
                // 10.
                bubbleSize = (int) (((secondsDuration - 2) * 20 + 60) * activity.density);
            }
            ViewGroup.LayoutParams params = holder.voiceIcon.getLayoutParams();
            params.width = bubbleSize;
            holder.voiceIcon.setLayoutParams(params);

            // Column 0 is the message id; only the row whose id equals activity.lastId gets the
            // animated icon, so a recycled view otherwise shows the static one. Sent and received
            // rows use different icon resources.
            long id = cursor.getLong(0);
            if (isSender) {
                if (id == activity.lastId) {
                    holder.voiceIcon.setImageResource(2130837839);
                    AnimationDrawable ad = (AnimationDrawable) holder.voiceIcon.getDrawable();
                    ad.start();
                } else {
                    holder.voiceIcon.setImageResource(2130837841);
                }
            } else {
                if (id == activity.lastId) {
                    holder.voiceIcon.setImageResource(2130837838);
                    AnimationDrawable ad = (AnimationDrawable) holder.voiceIcon.getDrawable();
                    ad.start();
                } else {
                    holder.voiceIcon.setImageResource(2130837840);
                }
            }

            if (!isSender) {
                // For received voice rows, a nonzero column 8 shows the note-status view; zero
                // hides it with INVISIBLE, which keeps its space in the layout.
                int unread = cursor.getInt(8);
                if (unread != 0) {
                    holder.avatarView.setVisibility(View.VISIBLE);
                } else {
                    holder.avatarView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (type == 9 || type == 10) {
            // Gift
            String extraJson = cursor.getString(7);
            String bricksId = null;
            String gemName = null;
            String count = null;

            try {
                String extra = new JSONObject(extraJson).getString("extra");
                // If the inner string cannot be parsed, the error is only printed and all three
                // values stay null.
                try {
                    JSONObject json = new JSONObject(extra);
                    bricksId = json.optString("image", null);
                    count = json.optString("unit", null);
                    gemName = json.optString("name", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                holder.photoView.setImageBitmap(null);
                return;
            }

            // The image field is used directly as the URL for the NetworkImageView, loaded through
            // the shared loader.
            holder.photoView.setImageUrl(bricksId, RequestManager.getImageLoader());

            // Title concatenates two resource strings, then the unit count and the gift name, e.g.
            // count 3 and name Rose end in "3Rose".
            String title = activity.getString(2131361948) + activity.getString(2131362072)
                    + count + gemName;
            holder.timeView.setText(title);
        } else if (type == 7) {
            // Sent trade image
            String extraJson = cursor.getString(7);
            String fileExtName = null;
            try {
                fileExtName = new JSONObject(extraJson).getString("fileExtName");
            } catch (JSONException e) {
                holder.thumbView.setImageBitmap(null);
                return;
            }

            long messageId = cursor.getLong(0);
            File file = ILove.getMessageAttachmentPeerDir(context,
                    activity.account.getBareAddress(), activity.contactJid);
            file = new File(file, messageId + "." + fileExtName);

            // The activity turns the file into a width and height pair, which is applied to the
            // layout params before loading starts.
            int[] size = activity.computeImageSizeFromFile(file.getAbsolutePath());
            ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            holder.thumbView.setLayoutParams(params);

            Uri uri = Uri.fromFile(file);
            // The holder is passed along with the target view so the loader can report back for
            // this row.
            activity.thumbnailLoader.load(uri, 300, 300, 20, holder.thumbView, holder);
        } else if (type == 8) {
            // Received trade image
            String extraJson = cursor.getString(7);
            String fileExtName = null;
            boolean burned = false;
            String key = null;
            String extra = null;
            try {
                JSONObject json = new JSONObject(extraJson);
                fileExtName = json.getString("fileExtName");
                extra = json.optString("extra", null);
            } catch (JSONException e) {
                holder.thumbView.setImageBitmap(null);
                return;
            }

            long messageId = cursor.getLong(0);
            int width = 0;
            int height = 0;
            // Received trade images try the per-peer directory first and fall back to the general
            // attachment directory when the file is not there.
            File file = ILove.getMessageAttachmentPeerDir(context,
                    activity.account.getBareAddress(), activity.contactJid);
            file = new File(file, messageId + "." + fileExtName);
            if (!file.exists()) {
                file = ILove.getMessageAttachmentDir(context);
                file = new File(file, messageId + "." + fileExtName);
            }

            // try to parse extra json
            if (extra != null) {
                JSONObject extraJsonObj = null;
                try {
                    // Key and burned are read before the dimensions, so when getInt throws on a
                    // missing width or height, key and burned keep their values and both
                    // dimensions stay 0.
                    extraJsonObj = new JSONObject(extra);
                    key = extraJsonObj.optString("key", null);
                    burned = extraJsonObj.optBoolean("burned", false);
                    width = extraJsonObj.getInt("extra_image_width");
                    height = extraJsonObj.getInt("extra_image_height");
                } catch (JSONException e) {

                }
            }

            // Find the image dimensions for adjusting the thumbnail size
            int[] size;
            // Stored dimensions avoid reading the file; if either is 0, the size is measured from
            // the file instead.
            if (width == 0 || height == 0) {
                size = activity.computeImageSizeFromFile(file.getAbsolutePath());
            } else {
                size = activity.computeImageSize(width, height);
            }

            ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            holder.thumbView.setLayoutParams(params);

            Uri uri = Uri.fromFile(file);
            // Burned images get a fixed background resource in place of loading the file.
            if (burned) {
                holder.thumbView.setBackgroundResource(2131230803);
            } else {
                activity.thumbnailLoader.loadWithoutSize(uri, holder.thumbView, holder);
            }

            // Burned images show the subtitle view; otherwise the text view shows one of two
            // strings, depending on whether a key was present.
            if (burned) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
            } else {
                if (key != null) {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(2131362337);
                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(2131362336);
                }
            }
        } else if (type == 5 || type == 6) {
            // Photo
            String extraJson = cursor.getString(7);
            String fileExtName = null;
            String extra = null;
            try {
                JSONObject json = new JSONObject(extraJson);
                fileExtName = json.getString("fileExtName");
                extra = json.optString("extra", null);
            } catch (JSONException e) {
                holder.thumbView.setImageBitmap(null);
                return;
            }

            long messageId = cursor.getLong(0);
            int width = 0;
            int height = 0;
            File file = null;
            JSONObject extraJsonObj = null;
            file = ILove.getMessageAttachmentPeerDir(context, activity.account.getBareAddress(),
                    activity.contactJid);
            file = new File(file, messageId + "." + fileExtName);
            if (!file.exists()) {
                file = ILove.getMessageAttachmentDir(context);
                file = new File(file, messageId + "." + fileExtName);
            }

            // try to parse extra json
            if (extra != null) {
                try {
                    // The object is assigned before the getInt calls, so if a dimension is
                    // missing, extraJsonObj stays set and the middle-image check below still runs.
                    extraJsonObj = new JSONObject(extra);
                    width = extraJsonObj.getInt("extra_image_width");
                    height = extraJsonObj.getInt("extra_image_height");
                    
                } catch (JSONException e) {

                }
            }

            // Find the image dimensions for adjusting the thumbnail size
            int[] size;
            if (width == 0 || height == 0) {
                size = activity.computeImageSizeFromFile(file.getAbsolutePath());
            } else {
                size = activity.computeImageSize(width, height);
            }

            ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            holder.thumbView.setLayoutParams(params);

            Uri uri = Uri.fromFile(file);
            activity.thumbnailLoader.loadWithoutSize(uri, holder.thumbView, holder);
            
            // download middle image
            if (extraJsonObj != null && extraJsonObj.has("extra_middle_image")) {
                Log.d(MessageListActivity.LOG_TAG, "Download received image " + messageId);
                activity.messageService.downloadReceivedImage(activity.account, activity.contactJid,
                        messageId, "extra_middle_image");
            }
        }

        // Received rows pick bubble and avatar from the contact's sex field: F selects one set,
        // and anything else, including a null contact, selects the M set.
        if (!isSender) {
            // Column 1 is the sender address, decoded to the username the avatar lookup uses.
            String username = Account.decodeUsername(cursor.getString(1));
            if (activity.contact != null && "F".equalsIgnoreCase(activity.contact.sex)) {
                if (holder.bubbleView != null) {
                    holder.bubbleView.setBackgroundResource(2130837587);
                }
                if (holder.statusView != null) {
                    activity.chatHelper.display(username, "F", holder.statusView, this);
                }
            } else {
                if (holder.bubbleView != null) {
                    holder.bubbleView.setBackgroundResource(2130837586);
                }
                if (holder.statusView != null) {
                    activity.chatHelper.display(username, "M", holder.statusView, this);
                }
            }
        } else {
            if (holder.bubbleView != null) {
                holder.bubbleView.setBackgroundResource(2130837588);
            }
            if (holder.statusView != null) {
                // Sent rows prefer the account's stored avatar bytes; only when none are stored
                // does chatHelper load one, which returns through onLoaded.
                if (activity.account.getAvatar() != null) {
                    Bitmap bitmap = ForumUtils.decodeByteArray(activity.account.getAvatar());
                    if (bitmap != null) {
                        holder.statusView.setBackground(new BitmapDrawable(activity.getResources(),
                                bitmap));
                    } else {
                        holder.statusView.setBackground(null);
                    }
                } else {
                    activity.chatHelper.display(activity.account.getUsername(),
                            activity.account.getSex(), holder.statusView, this);
                }
            }

            // Decide whether to show the send status indicator
            int sendStatus = cursor.getInt(6);
            if (2 == sendStatus) {
                holder.progressBar.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
            } else if (sendStatus == 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.GONE);
            }
        }

        // Potentially show the time
        if (timestampHelper.shouldShowTime(cursor)) {
            holder.container.setVisibility(View.VISIBLE);
            // Column 5 is the timestamp, passed to the formatter as a decimal string.
            holder.titleView.setText(AppHelper.formatDetailedTime("" + cursor.getLong(5)));
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Created once in the constructor, so its cache of shown-time decisions lasts across binds and
     * cursor swaps.
     */
    TimestampVisibilityHelper timestampHelper;

    @Override
    public int getItemViewType(int position) {
        // getItem moves the adapter's shared cursor to position and returns it, so this call
        // repositions the cursor for every caller.
        Cursor cursor = (Cursor) getItem(position);
        // Column 3 is the message type; system_text rows are type 0 whatever their sender.
        if (cursor.getString(3).equals(MessageType.system_text.toString())) {
            return 0;
        }
        String sender = cursor.getString(1);
        // A row counts as sent when column 1 equals the account's bare address, ignoring case.
        boolean isSender = sender.equalsIgnoreCase(activity.account.getBareAddress());

        String extraJson = cursor.getString(7);
        String fileExtName = null;
        // An empty extra or one without fileExtName is treated as plain text: 1 if sent, 2 if
        // received.
        if (TextUtils.isEmpty(extraJson)) {
            if (isSender) {
                return 1;
            }
            return 2;
        }

        try {
            fileExtName = new JSONObject(extraJson).getString("fileExtName");
        } catch (JSONException e) {
            e.printStackTrace();
            return isSender ? 1 : 2;
        }

        // Mapping, compared ignoring case: amr gives 3 or 4, jpg 5 or 6, tradeImg 7 or 8, gift 9
        // or 10 (sent or received), tradeImgBurned 11 for either side, and any other extension
        // falls back to plain text.
        if (fileExtName.equalsIgnoreCase("amr")) {
            return isSender ? 3 : 4;
        } else if (fileExtName.equalsIgnoreCase("jpg")) {
            return isSender ? 5 : 6;
        } else if (fileExtName.equalsIgnoreCase("tradeImg")) {
            return isSender ? 7 : 8;
        } else if ("gift".equalsIgnoreCase(fileExtName)) {
            return isSender ? 9 : 10;
        } else if ("tradeImgBurned".equalsIgnoreCase(fileExtName)) {
            return 11;
        } else {
            return isSender ? 1 : 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest type returned, 11, so the list keeps a separate recycle
        // pool for each of the twelve types.
        return 12;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each holder gets the activity so its click handling and the playback runnables can reach
        // the shared playback state.
        MessageItemHolder holder = new MessageItemHolder(activity);
        View view;
        // newView receives the cursor already on the row being created, so classifying it again
        // leaves the cursor in place.
        int type = getItemViewType(cursor.getPosition());
        switch (type) {
            case 0:
                view = inflater.inflate(2130903206, parent, false);
                break;
            case 1:
                view = inflater.inflate(2130903207, parent, false);
                break;
            case 2:
                view = inflater.inflate(2130903208, parent, false);
                break;
            case 3:
                view = inflater.inflate(2130903212, parent, false);
                break;
            case 4:
                view = inflater.inflate(2130903213, parent, false);
                break;
            case 5:
                view = inflater.inflate(2130903202, parent, false);
                break;
            case 6:
                view = inflater.inflate(2130903203, parent, false);
                break;
            case 7:
                view = inflater.inflate(2130903210, parent, false);
                break;
            case 8:
                view = inflater.inflate(2130903211, parent, false);
                break;
            case 9:
                view = inflater.inflate(2130903200, parent, false);
                break;
            case 10:
                view = inflater.inflate(2130903201, parent, false);
                break;
            case 11:
                // Type 11 reuses the system-notice layout, so both types render their text through
                // timeView.
                view = inflater.inflate(2130903206, parent, false);
                break;
            default:
                view = null;
                break;
        }
        // Layouts differ in which views they contain, so some of these fields are null for a given
        // type; the click wiring below only touches views that exist.
        holder.container = (ViewGroup) view.findViewById(R.id.message_item_group_container);
        holder.titleView = (TextView) view.findViewById(R.id.message_item_group_title);
        holder.statusView = (ImageView) view.findViewById(R.id.ca_logo);
        holder.bubbleView = view.findViewById(R.id.message_item_bubble_view);
        holder.timeView = (TextView) view.findViewById(R.id.message_item_text_time);
        holder.thumbView = (ImageView) view.findViewById(R.id.message_item_photo_thumb);
        holder.avatarView = (ImageView) view.findViewById(R.id.message_item_note_status);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.message_item_voice_progressbar);
        holder.voiceIcon = (ImageView) view.findViewById(R.id.message_item_voice_anim_view);
        holder.durationView = (TextView) view.findViewById(R.id.message_item_voice_duration);
        holder.textView = (TextView) view.findViewById(R.id.draw_content_item_text);
        holder.subtitleView = (TextView)view.findViewById(R.id.charge_title);
        holder.photoView = (NetworkImageView) view.findViewById(R.id.message_photo_item_text_time);
        if (holder.statusView != null) {
            // The holder itself is the click listener for the status, note-status, bubble and
            // thumbnail views.
            holder.statusView.setOnClickListener(holder);
        }
        if (holder.avatarView != null) {
            holder.avatarView.setOnClickListener(holder);
        }
        if (holder.bubbleView != null) {
            holder.bubbleView.setOnClickListener(holder);
        }
        if (holder.thumbView != null) {
            holder.thumbView.setOnClickListener(holder);
        }
        // Stored as the tag so bindView and the playback runnables can get the holder back from a
        // row view.
        view.setTag(holder);
        return view;
    }

}
