/*
 * Keeps ClassicModeFragment's highlight in step with control modes announced by local broadcast.
 * The fragment registers it in onStart with the filter from createFilter and removes it in onStop.
 * Each matching intent carries a ControlMode extra under "action_data", which is mapped to one of
 * the fragment's eight buttons and applied as a click would apply it, without sending anything.
 */
package com.obvetix.ilove.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.obvetix.ilove.common.ControlMode;

class ModeReceiver extends BroadcastReceiver {

    final ClassicModeFragment fragment;

    ModeReceiver(ClassicModeFragment fragment) {
        this.fragment = fragment;
    }

    public IntentFilter createFilter() {
        return new IntentFilter("action_send_control_mode");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action_send_control_mode")) {
            ControlMode mode = (ControlMode) intent
                    .getSerializableExtra("action_data");
            final View toView;
            switch (mode) {
            case Classic_1:
                toView = fragment.classic1View;
                break;
            case Classic_2:
                toView = fragment.classic2View;
                break;
            case Classic_3:
                toView = fragment.classic3View;
                break;
            case Classic_4:
                toView = fragment.classic4View;
                break;
            case Classic_5:
                toView = fragment.classic5View;
                break;
            case Classic_6:
                toView = fragment.classic6View;
                break;
            case Classic_7:
                toView = fragment.classic7View;
                break;
            case Classic_8:
                toView = fragment.classic8View;
                break;
            // Stop and every other mode that is not one of the eight classic ones map to no
            // button, so the highlight and line bitmap end up cleared.
            default:
                toView = null;
            }

            // Clearing before reassigning stops the previous button from staying highlighted, and
            // currentMode is updated too, so a later onStart restores this mode.
            fragment.clearSelection();
            fragment.currentMode = mode;
            fragment.selectedView = toView;
            fragment.showSelectedBitmap();
        }
    }

}
