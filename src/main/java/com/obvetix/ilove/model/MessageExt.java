/*
 * Wraps a chat message as either plain text or a MessageAttachment and converts it to and from its
 * stored form. getExtraString packs the attachment's extension and extra into a JSON string. load
 * rebuilds a MessageExt from that JSON plus the file holding the bytes. getDisplayText picks a
 * localized label by extension for attachments and returns the plain text otherwise. In every
 * constructor path the type is user_message.
 */
package com.obvetix.ilove.model;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExt {
    private static final String LOG_TAG = ILove.TAG+MessageExt.class.getSimpleName();
    private MessageType type = MessageType.user_message;
    private String text;
    private MessageAttachment attachment;

    public MessageExt(String text, MessageAttachment attachment) {
        this.text = text;
        this.attachment = attachment;
    }

    /**
     * Chooses text and attachment by the runtime type of o. A String becomes the text with no
     * attachment. A MessageAttachment is kept and gets a default localized text, so the message
     * still has readable content. Any other object gets a different default text and leaves
     * attachment null.
     */
    public MessageExt(Object o, Context c) {
        Resources resources = c.getResources();
        if (o instanceof String) {
            type = MessageType.user_message;
            this.text = (String)o;
            this.attachment = null;
        } else if (o instanceof MessageAttachment) {
            type = MessageType.user_message;
            this.text = resources.getString(R.string.message_default);
            this.attachment = (MessageAttachment)o;
        } else {
            type = MessageType.user_message;
            this.text = resources.getString(R.string.message_default_other);
        }
    }

    /**
     * A non-empty extra marks an attachment. It must be JSON holding both fileExtName and extra,
     * because getString throws when a key is absent, and the bytes are read from file. On a JSON
     * or IO failure the error is logged and null is returned. A null or empty extra yields a text
     * message built from text.
     */
    public static MessageExt load(String text, String extra, File file, Context c) {
        MessageExt result = null;
        if (extra != null && !extra.isEmpty()) {
            try {
                String fileExtName;
                JSONObject json = new JSONObject(extra);
                fileExtName = json.getString("fileExtName");
                // The parameter is reused to hold the inner extra value taken from the JSON.
                extra = json.getString("extra");
                byte[] bytes = AppHelper.readFileBytes(file.getAbsolutePath());
                MessageAttachment attachment = new MessageAttachment();
                attachment.fileData = bytes;
                attachment.setFileExtName(fileExtName);
                attachment.setExtra(extra);
                // Goes through the Object constructor, so the message text becomes the default
                // attachment text, not the text argument.
                result = new MessageExt(attachment, c);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "load MessageExt error", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, "load MessageExt error", e);
            }
        } else {
            result = new MessageExt(text, c);
        }

        return result;
    }

    public MessageType getType(){
        return type;
    }

    /**
     * Labels attachments by extension. amr, jpg, gift and tradeImgBurned compare
     * case-insensitively, while tradeImg must match exactly, and unknown extensions get a generic
     * image label. For example, extension JPG yields the photo label.
     */
    public String getDisplayText(Context c) {
        String text = null;
        Resources resources = c.getResources();
        if (attachment != null) {
            if ("amr".equalsIgnoreCase(attachment.getFileExtName())) {
                text = resources.getString(R.string.mimc_audio_text);
            } else if ("jpg".equalsIgnoreCase(attachment.getFileExtName())) {
                text = resources.getString(R.string.mimc_photo_text);
            } else if ("tradeImg".equals(attachment.getFileExtName())) {
                text = resources.getString(2131362331);
            } else if ("gift".equalsIgnoreCase(attachment.getFileExtName())) {
                text = resources.getString(R.string.mimc_gift);
            } else if ("tradeImgBurned".equalsIgnoreCase(attachment.getFileExtName())) {
                text = resources.getString(R.string.mimc_burned_photo_text);
            } else {
                text = resources.getString(R.string.image_message_default);
            }
        } else {
            text = this.text;
        }
        return text;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns null for a text-only message, which load then treats as plain text. With an
     * attachment it returns JSON holding fileExtName, plus extra only when that is non-null. If
     * put throws, the error is logged and whatever was already added is still returned.
     */
    public String getExtraString() {
        String result = null;

        if (attachment != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("fileExtName", attachment.getFileExtName());
                if (attachment.getExtra() != null) {
                    extra.put("extra", attachment.getExtra());
                }
            }
            catch (JSONException e) {
                Log.e(LOG_TAG, "getExtraString error", e);
            }
            result = extra.toString();

        }

        return result;
    }

    public MessageAttachment getAttachment() {
        return attachment;
    }


}
