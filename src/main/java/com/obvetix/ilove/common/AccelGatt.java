/*
 * Holds the GATT UUIDs of an accelerometer service and turns one raw data notification into a
 * Vector3.
 */
package com.obvetix.ilove.common;

import java.util.UUID;

public class AccelGatt {
    public static final UUID SERVICE_UUID = UUID.fromString("f000aa10-0451-4000-b000-000000000000");
    public static final UUID DATA_UUID = UUID.fromString("f000aa11-0451-4000-b000-000000000000");
    public static final UUID CONFIG_UUID = UUID.fromString("f000aa12-0451-4000-b000-000000000000");
    public static final UUID PERIOD_UUID = UUID.fromString("f000aa13-0451-4000-b000-000000000000");

    /**
     * Reads the first three bytes as signed values, divides each by 16 and negates z; bytes 32,
     * -16, 8 give (2.0, -1.0, -0.5).
     */
    public static Vector3 parseSample(byte[] data) {
        Integer x, y, z;

        x = (int)data[0];
        y = (int)data[1];
        z = (int)data[2] * -1;

        return new Vector3(x / 16.0, y / 16.0, z / 16.0);
    }
}
