/*
 * Device modes; sendMode encodes them as bytes 0 to 9 in declared order.
 */
package com.obvetix.ilove.common;

public enum ControlMode {
    Stop,
    Classic_1,
    Classic_2,
    Classic_3,
    Classic_4,
    Classic_5,
    Classic_6,
    Classic_7,
    Classic_8,
    Stream
}
