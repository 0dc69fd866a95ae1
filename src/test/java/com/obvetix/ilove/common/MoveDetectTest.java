package com.obvetix.ilove.common;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveDetectTest {
    static class Levels implements MoveListener {
        final List<Integer> levels = new ArrayList<Integer>();

        @Override
        public void onMoveLevel(int level) {
            levels.add(level);
        }
    }

    /**
     * 16 samples of gravity plus a shake of the given amplitude, 4 periods long.
     */
    private static List<Vector3> shake(double amplitude) {
        List<Vector3> samples = new ArrayList<Vector3>();
        for (int n = 0; n < 16; n++) {
            samples.add(new Vector3(0, 0, 1 + amplitude * Math.sin(2 * Math.PI * 4 * n / 16)));
        }
        return samples;
    }

    private static double peak(MoveDetect detect, List<Vector3> samples) {
        return detect.findPeak(detect.fft(detect.magnitudes(samples)));
    }

    @Test
    public void shakeStrengthBecomesMoveLevel() {
        Levels levels = new Levels();
        SensorModeUnit unit = new SensorModeUnit(levels);
        MoveDetect detect = unit.moveDetect;

        // Lying still gives no peak; a shake peaks at its frequency with 8 times its amplitude.
        assertEquals(0.0, peak(detect, shake(0)), 1e-9);
        assertEquals(4.0, peak(detect, shake(0.5)), 1e-9);

        // Levels below 30 count as still, and strong shakes clamp at 255.
        detect.listener.onSpeedChanged(peak(detect, shake(0.05)));
        detect.listener.onSpeedChanged(peak(detect, shake(0.5)));
        detect.listener.onSpeedChanged(peak(detect, shake(2)));
        assertEquals("[0, 200, 255]", levels.levels.toString());
    }

}
