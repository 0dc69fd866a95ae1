/*
 * Background loop for MoveDetect. About once a second, until the owner's stopped flag is set, it
 * copies the newest 16 acceleration samples, turns them into magnitudes and runs a 16-point FFT.
 * It then reports the spectrum's peak value to the owner's listener.
 */
package com.obvetix.ilove.common;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class CalcThread extends Thread {
    final MoveDetect owner;

    CalcThread(MoveDetect owner) {
        this.owner = owner;
    }

    private long lastRunTime = 0;

    @Override
    public void run() {
        Log.i(MoveDetect.TAG, "CalculateSpeedThread start");
        while (!owner.stopped.get()) {
            final long curTime = System.currentTimeMillis();
            // Limits the loop to one pass per second: with lastRunTime 5000 and curTime 5300 it
            // sleeps 700 ms and checks again. SystemClock.sleep ignores interrupts, so a stop
            // request is seen only after the sleep ends.
            if (curTime - lastRunTime < 1000) {
                SystemClock.sleep(lastRunTime + 1000 - curTime);
                continue;
            } else {
                lastRunTime = curTime;
            }
            Log.d(MoveDetect.TAG, "callback");
            List<Vector3> points = null;
            // Copies the samples while holding the same lock addSample uses, so the math below
            // runs without blocking new samples. With fewer than 16 samples, nothing is reported
            // on this pass.
            synchronized (owner.accSamples) {
                if (owner.accSamples.size() >= 16) {
                    points = owner.accSamples.subList(owner.accSamples.size() - 16, owner.accSamples.size());
                    final List<Vector3> tmp = points;
                    points = new ArrayList<Vector3>(16);
                    for (Vector3 ap: tmp) {
                        points.add(ap.copy());
                    }
                }
            }

            if (points != null) {
                List<Double> mags = owner.magnitudes(points);
                // Keeps only the last 16 magnitudes, the number the FFT step reads.
                mags.subList(0, mags.size() - 16).clear();
                final ArrayList<Double> fft = owner.fft(mags);
                final double max = owner.findPeak(fft);
                owner.listener.onSpeedChanged(max);
            } else Log.e(MoveDetect.TAG, "Point list null");
        }
        Log.i(MoveDetect.TAG, "CalculateSpeedThread stop");
    }
}
