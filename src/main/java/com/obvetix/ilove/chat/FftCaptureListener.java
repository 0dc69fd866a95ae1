/*
 * Forwards each FFT capture from the Visualizer to VisualizerFragment.processFft; waveform
 * captures are ignored, and the fragment registers for FFT data only.
 */
package com.obvetix.ilove.chat;

import android.media.audiofx.Visualizer;

class FftCaptureListener implements Visualizer.OnDataCaptureListener {
    final VisualizerFragment owner;

    FftCaptureListener(VisualizerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft,
            int sampling) {
        owner.processFft(visualizer, fft, sampling);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer,
            byte[] waveform, int samplingRate) {
    }
}
