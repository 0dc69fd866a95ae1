/*
 * Splits a short into bytes and joins them back; toShort masks the low byte so (byte)0x80 adds
 * 128, not -128.
 */
package com.obvetix.ilove.common;

public class ByteUtils {
    public static byte lowByte(short s) {
        return (byte) (s & 0xff);
    }

    public static short toShort(byte high, byte low) {
        return (short) ((high << 8) + (low & 0x00ff));
    }

    /**
     * The same as toShort: combineBytes(0x01, (byte)0xFF) = 511.
     */
    public static short combineBytes(byte high, byte low) {
        return toShort(high, low);
    }

    public static byte highByte(short s) {
        return (byte) (s >> 8);
    }
}
