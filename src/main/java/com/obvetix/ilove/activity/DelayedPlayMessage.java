/*
 * Records a message as the one now playing and starts the voice animation on the holder it was
 * built with. When its flag is nonzero, it first marks the message read through the activity's
 * message service.
 */
package com.obvetix.ilove.activity;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;

/** Runnable that marks a message as the playing one and starts its voice animation. */
class DelayedPlayMessage implements Runnable {
    final long messageId;
    final int stopPrevious;
    final MessageItemHolder holder;
    final int imageResId;
    
    DelayedPlayMessage(MessageItemHolder holder, final int stopPrevious,
            final long messageId, final int imageResId) {
        this.holder = holder;
        this.stopPrevious = stopPrevious;
        this.messageId = messageId;
        this.imageResId = imageResId;
    }

    @Override
    public void run() {
        // A nonzero flag marks the message read before the playing id and icon change.
        if (stopPrevious != 0) {
            holder.activity.messageService.setMessageReaded(holder.activity.account, messageId);
        }
        Log.d(MessageListActivity.LOG_TAG, "Playing message id " + messageId);
        holder.activity.lastId = messageId;
        holder.voiceIcon.setImageResource(imageResId);
        // The cast assumes the resource set just above is an animation drawable; any other
        // drawable throws ClassCastException.
        AnimationDrawable ad = (AnimationDrawable) holder.voiceIcon.getDrawable();
        ad.start();
    }
}
