/*
 * Stops playback, returns the playing message's visible row to its stopped icon, resets lastId to
 * -1 and, when invokeCallback is nonzero, passes the finished id to playNextVoice.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;

/** Runnable that stops playback and resets the UI. */
class StopPlaybackUi implements Runnable {
    final MessageItemHolder holder;
    final int stoppedImageResId;
    final int invokeCallback;
    
    StopPlaybackUi(MessageItemHolder holder, final int stoppedImageResId, final int invokeCallback) {
        this.holder = holder;
        this.stoppedImageResId = stoppedImageResId;
        this.invokeCallback = invokeCallback;
    }

    @Override
    public void run() {
        holder.activity.stopVoice();

        // Saved before the reset to -1 below, so both the row search and playNextVoice still see
        // the finished message's id.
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
            // Only visible children are searched; a row bound later gets the static icon from
            // bindView, because lastId no longer holds its id.
            cursor.moveToPosition(tempHolder.position);
            if (cursor.getLong(0) == lastId) {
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
