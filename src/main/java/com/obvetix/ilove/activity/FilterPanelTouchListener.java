package com.obvetix.ilove.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the panel around the filter buttons closes them.
 */
class FilterPanelTouchListener implements View.OnTouchListener {
    final WolkamoOnlineActivity activity;

    FilterPanelTouchListener(WolkamoOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.setButtonsVisible(false);
        return false;
    }
}
