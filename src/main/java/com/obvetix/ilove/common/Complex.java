/*
 * Immutable complex number: each operation builds a new instance from the real and imaginary parts
 * of both operands.
 */
package com.obvetix.ilove.common;

public class Complex {
    private final double r;
    private final double i;

    public Complex(double re, double im) {
        r = re;
        i = im;
    }

    public double magnitude() {
        return Math.hypot(r, i);
    }

    public Complex plus(Complex b) {
        Complex a = this;
        double real = a.r + b.r;
        double imag = a.i + b.i;
        return new Complex(real, imag);
    }

    public Complex minus(Complex b) {
        Complex a = this;
        double real = a.r - b.r;
        double imag = a.i - b.i;
        return new Complex(real, imag);
    }

    /**
     * (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for example, (1+2i)(3+4i) gives -5+10i.
     */
    public Complex times(Complex b) {
        Complex a = this;
        double real = a.r * b.r - a.i * b.i;
        double imag = a.r * b.i + a.i * b.r;
        return new Complex(real, imag);
    }

    @Override
    public String toString() {
        // Zero parts are left out, and a negative imaginary part prints with a minus: r = 1, i =
        // -2 gives "1.0 - 2.0i".
        if (i == 0) return "" + r;
        if (r == 0) return i + "i";
        if (i <  0) return r + " - " + (-i) + "i";
        return r + " + " + i + "i";
    }
}
