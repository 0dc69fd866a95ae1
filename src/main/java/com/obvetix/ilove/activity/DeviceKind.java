/*
 * Three constants naming which devices are involved, with no behaviour of their own.
 */
package com.obvetix.ilove.activity;

public enum DeviceKind {
    TWO_DEVICES, OTHER_DEVICE, MY_DEVICE;
}
