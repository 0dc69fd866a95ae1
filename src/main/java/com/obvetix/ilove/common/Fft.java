package com.obvetix.ilove.common;

/**
 * Recursive radix-2 transform; evenness is checked at each level, so a length of 6 throws only
 * when recursion reaches 3.
 */
public class Fft {
    /**
     * Compute the FFT of x[], assuming its length is a power of 2.
     */
    public static Complex[] fft(Complex[] x) {
        int N = x.length;
        Complex[] y;

        // base case
        if (N == 1) {
            y = new Complex[1];
            y[0] = x[0];
            return y;
        }

        // radix 2 Cooley-Tukey FFT
        if (N % 2 != 0) {
            throw new RuntimeException("N is not a power of 2");
        }

        // fft of even terms
        Complex[] q = new Complex[N / 2];
        for (int k = 0; k < N / 2; k++)
            q[k] = x[2 * k];
        // q is refilled below only after this call has returned a new array.
        Complex[] q0 = fft(q);

        // fft of odd terms
        for (int k = 0; k < N / 2; k++)
            q[k] = x[2 * k + 1];
        Complex[] q1 = fft(q);

        // combine
        y = new Complex[N];
        for (int k = 0; k < N / 2; k++) {
            // N=16, k=4: kth = -pi/2, so wk = (0, -1).
            double kth = -2 * k * Math.PI / N;
            Complex wk = new Complex(Math.cos(kth), Math.sin(kth));
            y[k] = q0[k].plus(wk.times(q1[k]));
            y[k + N / 2] = q0[k].minus(wk.times(q1[k]));
        }
        return y;
    }
}
