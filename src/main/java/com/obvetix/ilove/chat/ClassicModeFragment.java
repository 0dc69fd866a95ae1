/*
 * Lets the user pick one of eight classic control modes from buttons and mirrors the active mode
 * in the UI. A click turns the button's id into a ControlMode and hands it to the host activity's
 * Sender. Only when sendMessage returns true does the fragment move the highlight and show that
 * mode's line bitmap in the LineMoveView. Clicking the highlighted button again sends Stop. The
 * selection state (selectedView, currentMode) is shared with ModeReceiver, which rewrites it on
 * local broadcasts while the fragment is started, and onStart rebuilds the highlight from
 * currentMode.
 */
package com.obvetix.ilove.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.common.ControlMode;
import com.obvetix.ilove.send.CompletionCallback;
import com.obvetix.ilove.send.Sender;
import com.obvetix.ilove.view.LineMoveView;

public class ClassicModeFragment extends Fragment implements View.OnClickListener,
        CompletionCallback {
    private static final String TAG = ILove.TAG + "YAClassicFragment";

    private Sender modeSwitcher;
    private LineMoveView lineMoveView;
    /**
     * Button currently highlighted, or null when no classic mode is shown; written both here and
     * by ModeReceiver.
     */
    View selectedView;
    /**
     * Last mode applied by a click, a broadcast or setCurrentMode. It is kept across onStop so
     * onStart can restore the highlight; null means nothing has been set yet, and onStart then
     * leaves the views alone.
     */
    ControlMode currentMode;
    private ModeReceiver receiver = new ModeReceiver(this);
    /**
     * The eight mode buttons are found in onCreateView, and ModeReceiver reads them directly to
     * map a broadcast mode to its button.
     */
    View classic1View;
    View classic2View;
    View classic3View;
    View classic4View;
    View classic5View;
    View classic6View;
    View classic7View;
    View classic8View;

    /**
     * Undoes showSelectedBitmap by removing the highlight and emptying the line view. When no
     * button is selected it does nothing, so the bitmap is not cleared either.
     */
    final void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
            lineMoveView.setBitmap(null);
        }
    }

    /**
     * Highlights selectedView and decodes the matching move_line drawable again on every call. A
     * view whose id is none of the eight leaves b null, which clears the line view.
     */
    final void showSelectedBitmap() {
        if (selectedView != null) {
            selectedView.setSelected(true);
            Bitmap b = null;
            switch (selectedView.getId()) {
            case R.id.classic_1:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_1);
                break;
            case R.id.classic_2:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_2);
                break;
            case R.id.classic_3:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_3);
                break;
            case R.id.classic_4:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_4);
                break;
            case R.id.classic_5:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_5);
                break;
            case R.id.classic_6:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_6);
                break;
            case R.id.classic_7:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_7);
                break;
            case R.id.classic_8:
                b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.move_line_8);
                break;
            }
            lineMoveView.setBitmap(b);
        }
    }

    /**
     * Completion callback passed to sendMessage; drops the highlight and bitmap but leaves
     * currentMode as it was.
     */
    @Override
    public void complete() {
        clearSelection();
    }

    /**
     * Only stores the mode; the buttons are not updated until the next onStart maps it to a view.
     */
    public void setCurrentMode(ControlMode mode) {
        Log.i(TAG, "setCurrentMode: " + mode);
        currentMode = mode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Sender, or this cast throws ClassCastException on
        // attach.
        modeSwitcher = (Sender) activity;
    }

    @Override
    public void onClick(View v) {
        // On a second click of the highlighted button, Stop is sent and the selection is cleared
        // only if the send is accepted, so a refused send keeps the old state. currentMode is not
        // changed on this path.
        if (selectedView == v) {
            if (modeSwitcher.sendMessage(ControlMode.Stop, true, this, false)) {
                Log.i(TAG, "Click same mode, Stop");
                clearSelection();
            }
        } else {
            // Stop is the fallback if the id matches none of the eight buttons.
            ControlMode mode = ControlMode.Stop;
            switch (v.getId()) {
            case R.id.classic_1:
                mode = ControlMode.Classic_1;
                break;
            case R.id.classic_2:
                mode = ControlMode.Classic_2;
                break;
            case R.id.classic_3:
                mode = ControlMode.Classic_3;
                break;
            case R.id.classic_4:
                mode = ControlMode.Classic_4;
                break;
            case R.id.classic_5:
                mode = ControlMode.Classic_5;
                break;
            case R.id.classic_6:
                mode = ControlMode.Classic_6;
                break;
            case R.id.classic_7:
                mode = ControlMode.Classic_7;
                break;
            case R.id.classic_8:
                mode = ControlMode.Classic_8;
                break;
            }
            Log.i(TAG, "Click " + mode + " mode");
            // State changes only after the Sender accepts the message. Example: with classic_2
            // selected, clicking classic_5 sends Classic_5; on true, classic_2 is cleared,
            // currentMode becomes Classic_5 and move_line_5 is shown; on false nothing changes.
            if (modeSwitcher.sendMessage(mode, true, this, false)) {
                clearSelection();
                currentMode = mode;
                selectedView = v;
                showSelectedBitmap();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_classic_mode,
                container, false);
        lineMoveView = (LineMoveView) view.findViewById(R.id.line_move_view);

        classic1View = view.findViewById(R.id.classic_1);
        classic2View = view.findViewById(R.id.classic_2);
        classic3View = view.findViewById(R.id.classic_3);
        classic4View = view.findViewById(R.id.classic_4);
        classic5View = view.findViewById(R.id.classic_5);
        classic6View = view.findViewById(R.id.classic_6);
        classic7View = view.findViewById(R.id.classic_7);
        classic8View = view.findViewById(R.id.classic_8);

        // All eight buttons share onClick, which tells them apart by view id.
        classic1View.setOnClickListener(this);
        classic2View.setOnClickListener(this);
        classic3View.setOnClickListener(this);
        classic4View.setOnClickListener(this);
        classic5View.setOnClickListener(this);
        classic6View.setOnClickListener(this);
        classic7View.setOnClickListener(this);
        classic8View.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so broadcasts sent while
        // stopped are not applied; currentMode restores the state below instead.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                receiver, receiver.createFilter());
        if (currentMode != null) {
            // Clearing first removes any highlight left over before the view for currentMode is
            // chosen. Stop, and any mode not listed, leave selectedView null, so
            // showSelectedBitmap below does nothing.
            clearSelection();
            switch (currentMode) {
            case Stop:
                selectedView = null;
                break;
            case Classic_1:
                selectedView = classic1View;
                break;
            case Classic_2:
                selectedView = classic2View;
                break;
            case Classic_3:
                selectedView = classic3View;
                break;
            case Classic_4:
                selectedView = classic4View;
                break;
            case Classic_5:
                selectedView = classic5View;
                break;
            case Classic_6:
                selectedView = classic6View;
                break;
            case Classic_7:
                selectedView = classic7View;
                break;
            case Classic_8:
                selectedView = classic8View;
                break;
            }
            showSelectedBitmap();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; the same receiver instance must be passed here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                receiver);
    }
}
