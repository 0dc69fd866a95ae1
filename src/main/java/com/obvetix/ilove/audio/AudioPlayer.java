/*
 * Common playback controls, implemented by AmrPlayer and by AudioRouter, which wraps one.
 */
package com.obvetix.ilove.audio;

public interface AudioPlayer {
    public void start();

    public void switchStream(int mode);

    public void stop();
}
