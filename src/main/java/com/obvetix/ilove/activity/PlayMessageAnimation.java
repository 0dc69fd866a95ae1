/*
 * Marks a message as the one playing, marks it read when the flag is nonzero, and starts the voice
 * animation on whichever visible list row currently shows that message. Instead of using its own
 * holder's view, it scans the list's visible children for the row whose cursor id matches.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;

/** Runnable that marks a message as the playing one and animates its visible row. */
class PlayMessageAnimation implements Runnable {
    final long messageId;
    final int stopPrevious;
    final MessageItemHolder holder;
    final int imageResId;
    
    PlayMessageAnimation(MessageItemHolder holder, final int stopPrevious,
            final long messageId, final int imageResId) {
        this.holder = holder;
        this.stopPrevious = stopPrevious;
        this.messageId = messageId;
        this.imageResId = imageResId;
    }

    @Override
    public void run() {
        if (stopPrevious != 0) {
            holder.activity.messageService.setMessageReaded(holder.activity.account, messageId);
        }
        Log.d(MessageListActivity.LOG_TAG, "Playing message id " + messageId);
        // bindView also reads lastId, so rows bound later for this message show the animation as
        // well.
        holder.activity.lastId = messageId;

        // Find the visible row of the playing message
        Cursor cursor = holder.activity.messageAdapter.getCursor();
        int childCount = holder.activity.messageList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MessageItemHolder tempHolder = (MessageItemHolder) 
                    holder.activity.messageList.getChildAt(i).getTag();
            if (tempHolder == null) {
                continue;
            }
            // Each holder's stored position moves the adapter's shared cursor, which is left on
            // the last row checked.
            cursor.moveToPosition(tempHolder.position);
            if (cursor.getLong(0) == holder.activity.lastId) {
                tempHolder.voiceIcon.setImageResource(imageResId);
                AnimationDrawable ad = (AnimationDrawable) tempHolder.voiceIcon.getDrawable();
                ad.start();
                break;
            }
        }
    }
}
