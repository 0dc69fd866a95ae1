/*
 * Streams a coarse loudness signal of the device's audio output to the host activity's Sender. The
 * button toggles capture: starting first sends ControlMode.Stream and creates an Android
 * Visualizer on the output mix only if that send succeeds. processFft, fed by FftCaptureListener,
 * reduces each FFT capture to one weighted dB score, which accumulateBands spreads over ten time
 * slots. Once per second of captures the slots are scaled by sensitivity, clamped to bytes and
 * sent as a 10-byte telegram. The visualizer is released on a second click, on complete() and in
 * onDestroy.
 */
package com.obvetix.ilove.chat;

import android.app.Activity;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.common.ControlMode;
import com.obvetix.ilove.send.CompletionCallback;
import com.obvetix.ilove.send.Sender;

public class VisualizerFragment extends Fragment
        implements View.OnClickListener, CompletionCallback {
    private static final String TAG = ILove.TAG
            + VisualizerFragment.class.getSimpleName();

    private Sender modeSwitcher;
    private final int bandCount = 10;
    /**
     * Ranges from -5 to 5, written by SensitivityListener and read when a telegram is scaled.
     */
    int sensitivity = 0; // 0 is normal
    private Visualizer visualizer = null;
    /**
     * Captures per second, from getMaxCaptureRate, which is in millihertz; it is also the length
     * of one accumulation cycle in frames.
     */
    private int captureRate;
    /**
     * Index of the current capture within a cycle, from 0 to captureRate - 1; a telegram is sent
     * when it wraps back to 0.
     */
    private int frameCounter = 0;
    /**
     * Running sums for ten 100 ms slots of the one-second cycle, reset after each telegram.
     */
    private int[] bandLevels = new int[bandCount];
    private final int levelScale = 5000;
    private Button startButton;
    private SeekBar sensitivitySeekBar;
    // Upper edge in Hz of each frequency band, one octave apart.
    private int[] bandEdges = new int[] {63, 125, 250, 500, 1000, 2000, 4000, 8000, 16000, 22050};
    /**
     * Peak FFT magnitude per band, which processFft then replaces in place with its dB value.
     */
    private float[] bandPeaks = new float[bandEdges.length];
    private float maxLevel;

    /**
     * Frame frameCounter covers beginTime to endTime ms of the cycle, and its power is added to
     * every slot containing its start or its end. Example with captureRate 20: frame 3 spans 150
     * to 200 ms, so slot 1 (100 to 200) matches on both tests, while slot 2 fails because 150 <
     * 200 and 200 > 200 is false; only slot 1 is credited.
     */
    private void accumulateBands(int totalPower) {
        int beginTime = (frameCounter * 1000) / captureRate;
        int endTime = ((frameCounter + 1) * 1000) / captureRate;

        for (int index = 0; index < bandLevels.length; index++) {
            int start = index * 1000 / bandLevels.length;
            int end = (index + 1) * 1000 / bandLevels.length;
            if ((beginTime < end && beginTime >= start)
                    || (endTime > start && endTime <= end)) {
                bandLevels[index] += totalPower;
            }
        }

        frameCounter = (frameCounter + 1) % captureRate;
        if (frameCounter == 0) {
            byte[] telegram = new byte[bandLevels.length];
            float linearLevel;
            // A larger sensitivity lowers the full-scale level and so raises the output: at +5 the
            // divisor is 3.5 (about 1429), at -5 it is 1/6 (30000), and at 0 the level stays 5000.
            if (sensitivity > 0) {
                linearLevel = levelScale / (sensitivity / 2.0f + 1.0f);
            } else if (sensitivity < 0) {
                linearLevel = levelScale / (sensitivity / 6.0f + 1.0f);
            } else {
                linearLevel = levelScale;
            }
            for (int i = 0; i < bandLevels.length; i++) {
                // Scales so that linearLevel maps to 255, then clamps to 0..255; for example, a
                // sum of 2500 at sensitivity 0 gives 2500 * 255 / 5000 = 127. Values above 127
                // turn negative as Java bytes but keep their bit pattern.
                bandLevels[i] = (int) (bandLevels[i] * 255 / linearLevel);
                if (bandLevels[i] > 255) {
                    bandLevels[i] = 255;
                } else if (bandLevels[i] < 0) {
                    bandLevels[i] = 0;
                }
                telegram[i] = (byte) bandLevels[i];
                // Resets the slot so the next cycle sums from zero.
                bandLevels[i] = 0;
            }
            modeSwitcher.sendBytes(telegram, true);
        }
    }

    /**
     * Android's FFT layout puts the DC term in fft[0], the real part of the last bin in fft[1] and
     * real/imaginary pairs after that, hence fft.length / 2 + 1 bins, with the two end bins read
     * as single values.
     */
    final void processFft(Visualizer visualizer, final byte[] fft,
            int sampling) {
        // sampling arrives in millihertz, so this value is in Hz despite its name.
        float samplingHz = sampling / 1000.0f;

        int fftDataLen = fft.length / 2 + 1;
        // Example: 44100000 mHz and a 1024-byte capture give 44100 / 512 ≈ 86.1 Hz per step, so
        // bin 0 falls in the 63 Hz band and bin 1 (86.1) in the 125 Hz band.
        float fftStep = samplingHz / (fft.length / 2);
        int fftPos = 0;
        float magnitude;
        for (int i = 0; i < bandPeaks.length; i++) {
            bandPeaks[i] = 0.0f;
            // fftPos is not reset per band, so each bin is counted once, in the first band whose
            // edge it does not exceed; bins beyond the last edge are never read.
            while (fftPos != fftDataLen) {
                if (fftPos * fftStep > bandEdges[i]) {
                    break;
                }
                if (fftPos == 0) {
                    magnitude = Math.abs(fft[0]);
                } else if (fftPos == fftDataLen - 1) {
                    magnitude = Math.abs(fft[1]);
                } else {
                    magnitude = (float) Math.hypot(fft[fftPos * 2],
                            fft[fftPos * 2 + 1]);
                }
                if (magnitude > bandPeaks[i]) {
                    bandPeaks[i] = magnitude;
                }
                fftPos += 1;
            }
        }
        maxLevel = 0.0f;
        int totalPower = 0;
        for (int i = 0; i < bandPeaks.length; i++) {
            // Peaks under 3 are floored to 1 instead of taking the log of a small or zero value;
            // otherwise 20·log10 gives dB, so 100 becomes 40.
            if (bandPeaks[i] < 3.0f) {
                bandPeaks[i] = 1.0f;
            } else {
                bandPeaks[i] = (float) (20.0 * Math.log10(bandPeaks[i]));
            }
            if (bandPeaks[i] > maxLevel) {
                maxLevel = bandPeaks[i];
            }
            // Higher bands weigh more because band i counts i + 1 times, and the compound
            // assignment truncates the running sum to int at each step.
            totalPower += bandPeaks[i] * (i + 1);
        }
        accumulateBands(totalPower);
    }

    private void setVisualizerEnabled(boolean enabled) {
        if (enabled) {
            // Releases any running visualizer first so that an old one is not left capturing.
            if (visualizer != null) {
                setVisualizerEnabled(false);
            }
            // Capture starts only if the Sender accepts the Stream mode; if it refuses, no
            // visualizer is created.
            if (modeSwitcher.sendMessage(ControlMode.Stream, true, this,
                    false)) {
                Log.i(TAG, "Starting visualizer");
                startVisualizer();
            } else {
                Log.w(TAG, "setDeviceMode failed");
            }
        } else {
            if (visualizer != null) {
                Log.i(TAG, "Stoping visualizer");
                visualizer.release();
                visualizer = null;
            }
        }
    }

    private void setupViews() {
        for (int i = 0; i < bandLevels.length; i++) {
            bandLevels[i] = 0;
        }
        startButton.setOnClickListener(this);
        // Sets the range 0..10 with progress 5, which SensitivityListener turns into -5..5 with 0
        // in the middle. The listener is attached after setProgress, so this initial value does
        // not reach it.
        sensitivitySeekBar.setMax(10);
        sensitivitySeekBar.setProgress(5);
        sensitivitySeekBar
                .setOnSeekBarChangeListener(new SensitivityListener(this));
    }

    private void startVisualizer() {
        // Session 0 attaches to the global output mix, and the largest capture size gives the most
        // FFT bins.
        visualizer = new Visualizer(0);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        captureRate = Visualizer.getMaxCaptureRate() / 1000;
        // Asks for FFT data only, at captureRate * 1000 millihertz, which can fall below the
        // maximum because of the integer division above.
        visualizer.setDataCaptureListener(new FftCaptureListener(this),
                captureRate * 1000, false, true);
        visualizer.setEnabled(true);
    }

    @Override
    public void complete() {
        // Completion callback passed along with the Stream message; it releases the capture and
        // sends no mode of its own.
        setVisualizerEnabled(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Sender, or this cast throws ClassCastException.
        modeSwitcher = (Sender) activity;
    }

    @Override
    public void onClick(View view) {
        // The button stops capture while a visualizer exists and starts it otherwise.
        if (visualizer == null) {
            setVisualizerEnabled(true);
        } else {
            setVisualizerEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        final View view = inflater.inflate(R.layout.fragment_visualizer,
                container, false);
        startButton = (Button) view.findViewById(R.id.start_visualizer);
        sensitivitySeekBar = (SeekBar) view.findViewById(R.id.sensitivity);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Releases the Visualizer if it is still running when the fragment is destroyed.
        setVisualizerEnabled(false);
    }
}
