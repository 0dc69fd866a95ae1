/*
 * Callback for the 0 to 255 move level that AccelReceiver derives from speed.
 */
package com.obvetix.ilove.common;

public interface MoveListener {
    void onMoveLevel(int level);
}
