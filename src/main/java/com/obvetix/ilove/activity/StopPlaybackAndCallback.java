/*
 * Stops voice playback, puts the stopped icon back on the visible row of the message that was
 * playing, resets lastId to -1, and, if invokeCallback is nonzero, asks the holder to play the
 * next voice. The order matters: the id is saved before the reset, so playNextVoice still receives
 * the finished message's id.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;

/** Runnable that stops playback and resets the UI. */
class StopPlaybackAndCallback implements Runnable {
    final MessageItemHolder holder;
    final int stoppedImageResId;
    final int invokeCallback;
    
    StopPlaybackAndCallback(MessageItemHolder holder, final int stoppedImageResId, final int invokeCallback) {
        this.holder = holder;
        this.stoppedImageResId = stoppedImageResId;
        this.invokeCallback = invokeCallback;
    }

    @Override
    public void run() {
        holder.activity.stopVoice();

        long lastId = holder.activity.lastId;
        
        // Restore the stopped icon on the visible row of the message that was playing
        Cursor cursor = holder.activity.messageAdapter.getCursor();
        int childCount = holder.activity.messageList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MessageItemHolder tempHolder = (MessageItemHolder) 
                    holder.activity.messageList.getChildAt(i).getTag();
            if (tempHolder == null) {
                continue;
            }
            cursor.moveToPosition(tempHolder.position);
            // The activity field still equals the saved id at this point, because it is reset only
            // after the loop.
            if (cursor.getLong(0) == holder.activity.lastId) {
                tempHolder.voiceIcon.setImageResource(stoppedImageResId);
                break;
            }
        }
        holder.activity.lastId = -1;
        if (invokeCallback != 0) {
            holder.playNextVoice(lastId);
        }
    }
}
