package com.obvetix.ilove.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FftTest {
    @Test
    public void toneShowsInItsBin() {
        // 16 samples of a cosine with 3 periods, on a DC offset of 2.
        Complex[] samples = new Complex[16];
        for (int n = 0; n < 16; n++) {
            samples[n] = new Complex(2 + Math.cos(2 * Math.PI * 3 * n / 16), 0);
        }
        Complex[] spectrum = Fft.fft(samples);
        for (int k = 0; k < 16; k++) {
            double expected = k == 0 ? 32 : (k == 3 || k == 13) ? 8 : 0;
            assertEquals("bin " + k, expected, spectrum[k].magnitude(), 1e-9);
        }
    }

    @Test(expected = RuntimeException.class)
    public void refusesLengthNotPowerOfTwo() {
        Fft.fft(new Complex[] {new Complex(1, 0), new Complex(1, 0), new Complex(1, 0), new Complex(1, 0),
                new Complex(1, 0), new Complex(1, 0)});
    }
}
