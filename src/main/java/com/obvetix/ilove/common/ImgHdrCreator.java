package com.obvetix.ilove.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ImgHdrCreator implements Parcelable.Creator {
    /**
     * Fields are read in the fixed order ver, len, uid, data, which must match the order they were
     * written in. data must already have the written length.
     */
    public OadBroadcastReceiver.ImgHdr readHdr(final Parcel source) {
        OadBroadcastReceiver.ImgHdr newHdr = new OadBroadcastReceiver.ImgHdr();

        newHdr.ver = (short)source.readInt();
        newHdr.len = (short)source.readInt();
        newHdr.uid = source.readString().charAt(0);
        source.readByteArray(newHdr.data);

        return newHdr;
    }

    public OadBroadcastReceiver.ImgHdr[] newHdrArray(final int size) {
        return new OadBroadcastReceiver.ImgHdr[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return readHdr(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newHdrArray(size);
    }
}
