package com.obvetix.ilove.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OadBroadcastReceiverTest {
    static class Recorder implements OadCallback {
        String address;
        OadBroadcastReceiver.ImgHdr hdr;

        @Override
        public void onImageHeader(String address, boolean progRequest, OadBroadcastReceiver.ImgHdr hdr) {
            this.address = address;
            this.hdr = hdr;
        }
    }

    private static Intent notify(UUID uuid, byte[] value) {
        Intent intent = new Intent("com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY");
        intent.putExtra("com.obvetix.bluetooth.le.EXTRA_UUID", uuid);
        intent.putExtra("com.obvetix.bluetooth.le.EXTRA_DATA", value);
        return intent;
    }

    @Test
    public void identifyNotificationGivesHeaderThatParcels() {
        Recorder recorder = new Recorder();
        OadBroadcastReceiver receiver = new OadBroadcastReceiver("AA:BB", recorder);
        byte[] value = {0x03, 0x01, (byte) 0xFF, 0x00, 'A', 'B', 'C', 'D'};
        receiver.onReceive(RuntimeEnvironment.getApplication(), notify(UUID.randomUUID(), value));
        assertNull(recorder.hdr);

        receiver.onReceive(RuntimeEnvironment.getApplication(), notify(OadBroadcastReceiver.IMAGE_IDENTIFY_UUID, value));
        assertEquals("AA:BB", recorder.address);
        assertEquals(0x0103, recorder.hdr.version);
        assertEquals(0x00FF, recorder.hdr.length);
        assertEquals('B', recorder.hdr.imageType);

        // ImgHdrCreator reads the fields back in the order writeToParcel wrote them.
        Parcel parcel = Parcel.obtain();
        recorder.hdr.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        OadBroadcastReceiver.ImgHdr copy = (OadBroadcastReceiver.ImgHdr) OadBroadcastReceiver.ImgHdr.CREATOR.createFromParcel(parcel);
        assertEquals(recorder.hdr.version, copy.version);
        assertEquals(recorder.hdr.length, copy.length);
        assertEquals('B', copy.imageType);
        assertArrayEquals(new byte[] {'A', 'B', 'C', 'D'}, copy.uid);
    }
}
