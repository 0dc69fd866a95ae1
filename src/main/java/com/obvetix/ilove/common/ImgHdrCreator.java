package com.obvetix.ilove.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ImgHdrCreator implements Parcelable.Creator {
    /**
     * Fields are read in the fixed order version, length, imageType, uid, which must match the
     * order ImgHdr.writeToParcel writes them in. uid must already have the written length.
     */
    public OadBroadcastReceiver.ImgHdr readHdr(final Parcel source) {
        OadBroadcastReceiver.ImgHdr newHdr = new OadBroadcastReceiver.ImgHdr();

        newHdr.version = (short)source.readInt();
        newHdr.length = (short)source.readInt();
        newHdr.imageType = source.readString().charAt(0);
        source.readByteArray(newHdr.uid);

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
