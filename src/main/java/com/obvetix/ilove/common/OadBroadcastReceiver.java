package com.obvetix.ilove.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Reads the image header that the device's OAD image-identify characteristic notifies, and hands
 * it to an OadCallback.
 */
public class OadBroadcastReceiver extends BroadcastReceiver {
    public static final UUID IMAGE_IDENTIFY_UUID = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");

    /**
     * An OAD image header: version (its low bit gives the image type, odd is B), length in
     * 4-byte blocks, and the 4-byte uid.
     */
    public static class ImgHdr implements Parcelable {
        public static final Parcelable.Creator CREATOR = new ImgHdrCreator();

        public short version;
        public short length;
        public char imageType;
        public byte[] uid = new byte[4];

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(version);
            dest.writeInt(length);
            dest.writeString(String.valueOf(imageType));
            dest.writeByteArray(uid);
        }
    }

    final String address;
    final OadCallback callback;

    public OadBroadcastReceiver(String address, OadCallback callback) {
        this.address = address;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY".equals(intent.getAction())
                || !IMAGE_IDENTIFY_UUID.equals(intent.getSerializableExtra("com.obvetix.bluetooth.le.EXTRA_UUID"))) {
            return;
        }
        byte[] value = intent.getByteArrayExtra("com.obvetix.bluetooth.le.EXTRA_DATA");
        if (value == null || value.length < 8) {
            return;
        }
        ImgHdr hdr = new ImgHdr();
        hdr.version = ByteUtils.combineBytes(value[1], value[0]);
        hdr.length = ByteUtils.combineBytes(value[3], value[2]);
        hdr.imageType = ((hdr.version & 0x01) == 0x01) ? 'B' : 'A';
        System.arraycopy(value, 4, hdr.uid, 0, 4);
        // The device notifies its header when asked to identify, so each one answers a request.
        callback.onImageHeader(address, true, hdr);
    }
}
