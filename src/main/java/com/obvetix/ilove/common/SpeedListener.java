/*
 * Callback that MoveDetect's calculation thread calls with each spectrum peak as the speed.
 */
package com.obvetix.ilove.common;

public interface SpeedListener {
    public void onSpeedChanged(final double speed);
}
