/*
 * Estimates how fast a device moves from accelerometer samples. addSample keeps a rolling window
 * of the newest 16 samples, shared under a lock with the CalcThread that start launches. That
 * thread passes the window through magnitudes, fft and findPeak and hands the result to the
 * SpeedListener. stop sets the stopped flag and waits for the thread, and start can run again
 * after that.
 */
package com.obvetix.ilove.common;

import android.util.Log;

import com.obvetix.ilove.ILove;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MoveDetect {
    final static String TAG = ILove.TAG + "MoveDetect";
    private ArrayList<Double> magnitudes = new ArrayList<>();
    private ArrayList<Double> sampleBuffer = new ArrayList<>();
    private ArrayList<Double> peakBuffer = new ArrayList<>();
    private double peakValue = 0;
    ArrayList<Vector3> accSamples = new ArrayList<>();
    SpeedListener listener;
    private Thread calcThread = null;
    AtomicBoolean stopped = new AtomicBoolean(false);

    public MoveDetect(SpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the largest local maximum among bins 1 to size/2 - 1, each bin compared with both
     * neighbours. Bin 0 is never a candidate, and the upper half, which mirrors the lower half for
     * real input, is skipped. Returns 0 when no such bin exceeds 0.
     */
    Double findPeak(ArrayList<Double> list) {
        double peak = 0;
        for (int i = 1; i < list.size() / 2; i++) {
            double left = list.get(i - 1).doubleValue();
            double current = list.get(i).doubleValue();
            double right = list.get(i + 1).doubleValue();
            if ((left <= current) && (current >= right) && (current > peak)) {
                peak = current;
            }
        }
        return peak;
    }

    /**
     * Needs at least 16 values and uses the first 16 as real parts with zero imaginary parts. The
     * returned list holds the magnitude of each of the 16 bins.
     */
    ArrayList<Double> fft(List<Double> magnitudes) {
        Complex[] samples = new Complex[16];

        for (int i = 0; i < samples.length; i++)
            samples[i] = new Complex(magnitudes.get(i), 0);

        Complex[] fftArray = Fft.fft(samples);

        ArrayList<Double> freqSpectrum = new ArrayList<Double>();

        for (int i = 0; i < fftArray.length; i++)
            freqSpectrum.add((fftArray[i].magnitude()));

        Log.i("Array Size", "Bin Number: " + freqSpectrum.size());

        return freqSpectrum;
    }

    /**
     * Gives the Euclidean length of each sample, in the same order; (3, 4, 0) gives 5.
     */
    final List<Double> magnitudes(final List<Vector3> samples) {
        final List<Double> mags = new ArrayList<Double>();
        for (int i = 0; i < samples.size(); i++) {
            mags.add(Math.sqrt(Math.pow(samples.get(i).x, 2) + Math.pow(samples.get(i).y, 2) + Math.pow(samples.get(i).z, 2)));
        }
        return mags;
    }

    public void start() {
        Log.d(TAG, "Start");
        // A second call while the thread exists does nothing. Clearing stopped before the thread
        // starts lets it loop again after an earlier stop.
        if (calcThread == null) {
            calcThread = new CalcThread(this);
            stopped.set(false);
            calcThread.start();
        } else Log.d(TAG, "CalculateThread not null");
    }

    public void addSample(Vector3 sample) {
        synchronized (accSamples) {
            accSamples.add(sample);
            // Drops the oldest sample so the window never holds more than 16.
            if (accSamples.size() > 16) {
                accSamples.remove(0);
            }
        }
    }

    public void stop() {
        Log.d(TAG, "Stop");
        stopped.set(true);
        if (calcThread != null) {
            Log.d(TAG, "Interrupt calculateThread");
            Thread oldThread = calcThread;
            oldThread.interrupt();
            calcThread = null;
            // A join from the calculation thread itself, for example when a listener calls stop,
            // would wait forever, so it is skipped there. If the join is interrupted, the
            // interrupt flag is restored.
            if (oldThread != Thread.currentThread()) {
                try {
                    oldThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } else Log.d(TAG, "CalculateThread null");
    }
}
