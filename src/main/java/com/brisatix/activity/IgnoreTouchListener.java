/*
 * Consumes every touch event by returning true, so touches on the view it is attached to go no
 * further.
 */
package com.brisatix.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class IgnoreTouchListener implements View.OnTouchListener {
    final AppStart activity;

    IgnoreTouchListener(AppStart that) {
        activity = that;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
