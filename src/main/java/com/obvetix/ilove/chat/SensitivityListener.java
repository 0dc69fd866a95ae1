/*
 * Maps the sensitivity SeekBar's progress onto VisualizerFragment.sensitivity, shifted down by 5,
 * so the 0 to 10 range set there becomes -5 to 5, with the middle position meaning 0.
 */
package com.obvetix.ilove.chat;

import android.widget.SeekBar;

class SensitivityListener implements SeekBar.OnSeekBarChangeListener {
    final VisualizerFragment owner;

    SensitivityListener(VisualizerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        owner.sensitivity = progress - 5;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
