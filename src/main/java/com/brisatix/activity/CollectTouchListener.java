/*
 * Touch listener for the collect settings screen that logs each gesture phase and turns a finger
 * lift into a click.
 */
package com.brisatix.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CollectTouchListener implements View.OnTouchListener {

    final SettingCollectActivity activity;

    CollectTouchListener(SettingCollectActivity a) {
        activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Log.v("TAGD", "按下");
            break;
        case MotionEvent.ACTION_MOVE:
            Log.v("TAGD", "移动");
            break;
        case MotionEvent.ACTION_UP:
            Log.v("TAGD", "谈起");
            // Because onTouch consumes the whole gesture, the view's own click detection never
            // runs, so the click is fired here on release.
            v.performClick();
            break;
        case MotionEvent.ACTION_CANCEL:
            Log.v("TAGD", "取消");
            break;
        case MotionEvent.ACTION_OUTSIDE:
            Log.v("TAGD", "移到外面了");
            break;
        default:
            break;
        }
        // Returning true claims every event, including unrecognized actions, so the view's own
        // touch handling never receives them.
        return true;
    }
}
