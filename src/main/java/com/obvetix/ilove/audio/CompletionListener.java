/*
 * Stops its AmrPlayer when the MediaPlayer reaches the end of the file, which releases the player
 * and runs the onStop callback.
 */
package com.obvetix.ilove.audio;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final AmrPlayer player;

    CompletionListener(AmrPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        player.stop();
    }

}
