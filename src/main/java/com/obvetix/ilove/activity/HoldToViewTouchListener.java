/*
 * Shows the decrypted image only while the user holds a finger on it. A press hides the hint,
 * shows holdImage and, for burnable images, starts a 10-second CountdownTask. A release or cancel
 * reverses the views and cancels that task, which still marks the image burned.
 */
package com.obvetix.ilove.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class HoldToViewTouchListener implements View.OnTouchListener {

    final TradeImagePayFragment fragment;

    HoldToViewTouchListener(TradeImagePayFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the download button is shown there is no image to view yet, so touches are not
        // consumed.
        if (fragment.downloadButton.getVisibility() == View.VISIBLE) {
            return false;
        }
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A burnable image that has already been burned can no longer be viewed
                if (fragment.burnable && fragment.burned) {
                    // Returning false on ACTION_DOWN also keeps the rest of this gesture from
                    // reaching the listener.
                    return false;
                }

                fragment.holdHint.setVisibility(View.INVISIBLE);
                fragment.holdImage.setVisibility(View.VISIBLE);

                if (fragment.burnable) {
                    fragment.countdownTask = new CountdownTask(fragment, 10);
                    fragment.countdownTask.executeOnExecutor(CountdownTask.THREAD_POOL_EXECUTOR);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fragment.holdHint.setVisibility(View.VISIBLE);
                fragment.holdImage.setVisibility(View.INVISIBLE);

                if (fragment.burnable && fragment.countdownTask != null) {
                    // Once the countdown has finished, cancel has no effect, so the burn is
                    // recorded only by onPostExecute.
                    fragment.countdownTask.cancel(true);
                }
                break;
        }
        return true;
    }

}
