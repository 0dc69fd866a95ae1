/*
 * Plays one audio file through MediaPlayer and rebuilds the player whenever the output stream
 * changes. start runs onStart, then createPlayer sets the stream type, data source and completion
 * listener and prepares synchronously. Any failure during creation releases the half-built player,
 * runs onStop and leaves the player field null. switchStream tears down a live player and builds a
 * new one on the requested stream, so playback starts again from the beginning of the file. stop
 * releases the player, clears the field and runs onStop, and CompletionListener calls stop when
 * the file ends.
 */
package com.obvetix.ilove.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.obvetix.ilove.ILove;

import java.io.File;
import java.io.IOException;

public class AmrPlayer implements AudioPlayer {
    private static final String tag = ILove.TAG + "AmrRecordPlayer";

    private File file;
    /**
     * onStart must be non-null before start is called, because start runs it without a check;
     * onStop may be null.
     */
    private Runnable onStart;
    private Runnable onStop;
    private MediaPlayer player;

    /**
     * 构建自动释放控制
     */
    public AmrPlayer(File file, Runnable onStart, Runnable onStop) {
        this.file = file;
        this.onStart = onStart;
        this.onStop = onStop;
    }

    /**
     * 创建播放器
     *
     * @param mode 0-外放 1-耳机 2-听筒 -1-初始
     */
    private MediaPlayer createPlayer(int mode) {
        MediaPlayer player = new MediaPlayer();
        // Modes -1, 0 and 1 use the music stream and 2 uses the voice-call stream; any other value
        // keeps the player's default stream type.
        switch (mode) {
            case 0:
            case 1:
            case -1://外放或耳机
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                break;
            case 2://听筒
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                break;
            default:
                break;
        }

        try {
            player.setDataSource(file.getAbsolutePath());
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException ex) {//无法传入文件路径
            Log.e(tag, "setDataSource异常");
            player.release();
            ex.printStackTrace();
            if (onStop != null) {
                onStop.run();
            }
            return null;
        }

        //播放完成回调
        CompletionListener completionListener = new CompletionListener(this);
        player.setOnCompletionListener(completionListener);

        //准备
        try {
            player.prepare();
        } catch (IllegalStateException | IOException ex) {//无法准备状态
            Log.e(tag, "prepare异常", ex);
            player.release();
            if (onStop != null) {
                onStop.run();
            }
            return null;
        }

        return player;
    }

    @Override
    public void start() {
        Log.d(tag, "start");
        onStart.run();
        // onStart has already run at this point, so a failed createPlayer produces onStart
        // followed by onStop.
        this.player = createPlayer(-1);
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void switchStream(int mode) {
        // After stop or a failed creation the field is null, so a stream switch is ignored until
        // start is called again.
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception ex) {
                Log.e(tag, "stop异常");
            }
            player = createPlayer(mode);
            if (player != null) {
                player.start();
            }
        }
    }

    @Override
    public void stop() {
        Log.d(tag, "stop");
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception ex) {
                Log.e(tag, "stop异常");
            }
            // Clearing the field makes a second stop a no-op that does not run onStop again, for
            // example AudioRouter.stop after playback has already completed.
            player = null;
            if (onStop != null) {
                onStop.run();
            }
        }
    }


}
